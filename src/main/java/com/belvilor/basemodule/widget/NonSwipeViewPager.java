/*
 * Pager that the user cannot page: touches and key presses are ignored, so pages change only when
 * code calls setCurrentItem, which scrolls smoothly only between neighbouring pages.
 */
package com.belvilor.basemodule.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 禁止左右滑动
 */
public final class NonSwipeViewPager extends ViewPager {

    public NonSwipeViewPager(Context context) {
        super(context);
    }

    public NonSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepting leaves touches to the child views, while no drag can start paging.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean executeKeyEvent(@NonNull KeyEvent event) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Smooth scroll only when the distance is one: from 2 to 3 it animates, from 0 to 3 it
        // jumps.
        super.setCurrentItem(item, Math.abs(getCurrentItem() - item) == 1);
    }

}
