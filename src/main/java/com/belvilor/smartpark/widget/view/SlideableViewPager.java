package com.belvilor.smartpark.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belvilor.app.view.widget.SlidableViewPager;

/**
 * A ViewPager whose swiping can be switched off; pages then change only through code. The name the
 * smart-park screens use for {@link SlidableViewPager}.
 */
public class SlideableViewPager extends SlidableViewPager {

    public SlideableViewPager(Context context) {
        super(context);
    }

    public SlideableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
