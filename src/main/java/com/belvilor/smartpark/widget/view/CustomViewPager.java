/*
 * A ViewPager subclass that adds no behaviour; both constructors pass straight to ViewPager, so it
 * can be made in code or inflated from XML.
 */
package com.belvilor.smartpark.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of full-screen photo browsing.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
