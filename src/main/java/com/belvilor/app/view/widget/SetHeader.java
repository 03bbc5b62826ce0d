package com.belvilor.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager the month calendar extends: a {@link SafeViewPager}.
 */
public class SetHeader extends SafeViewPager {

    public SetHeader(Context context) {
        super(context);
    }

    public SetHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
