/*
 * Wraps ViewPager's touch interception so that an Exception it throws is logged instead of
 * propagating.
 */
package com.belvilor.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.file.LogUtils;

/**
 * 安全 ViewPager, 屏蔽异常
 */
public class SafeViewPager extends ViewPager {

    public SafeViewPager(Context context) {
        super(context);
    }


    public SafeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // After a caught exception the pager does not intercept, leaving the event to its
        // children.
        return false;
    }


}
