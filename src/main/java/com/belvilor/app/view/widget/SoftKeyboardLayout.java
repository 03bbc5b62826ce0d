/*
 * Infers soft-keyboard visibility from this layout's height changes. A shrink of more than 200 px
 * counts as shown and a growth of more than 200 px as hidden, and the listener gets the new
 * height. fullHeight records the taller of the two heights.
 */
package com.belvilor.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.file.LogUtils;

public class SoftKeyboardLayout extends RelativeLayout {

    private static final int KEYBOARD_THRESHOLD_PX = 200;

    private OnSoftKeyboardListener keyboardListener;

    private int fullHeight;


    public SoftKeyboardLayout(Context context) {
        super(context);
    }


    public SoftKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public int getFullHeight() {
        LogUtils.debug("fullHeight: " + fullHeight);

        return fullHeight;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The first layout, with oldh 0, and any change while no listener is set are skipped, so
        // fullHeight stays 0 until a change is reported.
        if (keyboardListener == null || oldh == 0) {
            return;
        }

        // Example: going from 1800 to 1000 px is an 800 px drop, so show is reported with height
        // 1000 and fullHeight becomes 1800; changes of 200 px or less report nothing.
        boolean isKeyboardShow = oldh - h > KEYBOARD_THRESHOLD_PX;

        if (isKeyboardShow) {
            LogUtils.debug("keyboard pickDate.");

            fullHeight = oldh;

            keyboardListener.onKeyboardChanged(OnSoftKeyboardListener.KEYBOARD_SHOW, h);
        } else if (h - oldh > KEYBOARD_THRESHOLD_PX) {
            LogUtils.debug("keyboard hide.");

            fullHeight = h;

            keyboardListener.onKeyboardChanged(OnSoftKeyboardListener.KEYBOARD_HIDE, h);
        }
    }


    public void setSoftKeyboardListener(OnSoftKeyboardListener listener) {
        this.keyboardListener = listener;
    }


    /**
     * 软键盘显示隐藏监听接口
     */
    public interface OnSoftKeyboardListener {

        int KEYBOARD_SHOW = 1 << 4;
        int KEYBOARD_HIDE = (1 << 4) + 1;

        /**
         * 键盘状态的改变
         */
        void onKeyboardChanged(int keyboardState, int height);

    }

}
