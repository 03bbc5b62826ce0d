/*
 * Lets swiping be switched off. While slideable is false, both touch hooks return false without
 * calling the base pager, so it neither intercepts its children's touches nor scrolls, and pages
 * change only through code.
 */
package com.belvilor.app.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager whose swiping can be switched off (tabs then change only by tapping).
 */
public class SlidableViewPager extends SafeViewPager {

    private boolean slideable = true;

    public SlidableViewPager(Context context) {
        super(context);
    }

    public SlidableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && skips the base call entirely when swiping is off.
        return slideable && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return slideable && super.onTouchEvent(event);
    }
}
