package com.belvilor.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager the carousels extend: a {@link SafeViewPager}.
 */
public class BaseViewPager extends SafeViewPager {

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
