/*
 * Material-design CheckBox whose onTouchEvent always returns false without calling super, so
 * touches never change it and only code can.
 */
package com.belvilor.smartpark.ui.startup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gc.materialdesign.views.CheckBox;

/**
 * 不响应触摸事件的 CheckBox
 */

public class NonTouchCheckBox extends CheckBox {
    public NonTouchCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
