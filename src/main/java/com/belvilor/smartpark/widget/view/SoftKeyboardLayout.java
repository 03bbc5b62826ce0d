/*
 * Reports a soft keyboard opening or closing by watching how this layout's height changes between
 * layouts. A drop of more than 200 px counts as the keyboard showing, and a rise of more than 200
 * px counts as it hiding. The listener gets a code and the new height. The height seen with the
 * keyboard closed is kept so getFullHeight can return it.
 */
package com.belvilor.smartpark.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.file.LogUtils;

public class SoftKeyboardLayout extends RelativeLayout
{
    /**
     * 软键盘高度临界值
     */
    private static final int MIN_KEYBOARD_DELTA = 200;

    /**
     * 键盘状态监听接口
     */
    public interface SoftKeyboardListener
    {
        /**
         * 显示
         */
        int CODE_SHOW = 0x10;

        /**
         * 隐藏
         */
        int CODE_HIDE = 0x11;

        /**
         * 状态改变
         * 
         * @param code
         *            状态码
         * @param height
         *            当前布局高度
         */
        void onKeyboardChanged(int code, int height);
    }

    /**
     * 键盘监听器
     */
    private SoftKeyboardListener listener;

    /**
     * 键盘收起时的布局全高度
     */
    private int keyboardHeight;

    public SoftKeyboardLayout(Context context)
    {
        super(context);
    }

    public SoftKeyboardLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 获取键盘收起时的布局全高度
     * 
     * @return 布局全高度
     */
    public int getFullHeight()
    {
        LogUtils.debug(new String[] {"fullHeight: " + keyboardHeight});
        // Returns 0 until a show or hide has been seen while a listener was set.
        return keyboardHeight;
    }

    /**
     * SizeChanged
     * 
     * @param w
     *            宽
     * @param h
     *            高
     * @param oldw
     *            旧宽
     * @param oldh
     *            旧高
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, changes are not tracked at all and keyboardHeight is not updated.
        if (null != listener)
        {
            // The first layout, with old height 0, is skipped so that growing from zero is not
            // read as a hide. Example: 1800 to 1100 is a drop of 700, giving CODE_SHOW with 1100
            // and a full height of 1800. A change of 150 is ignored.
            if (oldh != 0)
            {
                if (oldh - h > MIN_KEYBOARD_DELTA)
                {
                    // 键盘出现
                    keyboardHeight = oldh;
                    listener.onKeyboardChanged(SoftKeyboardListener.CODE_SHOW, h);

                }
                else if (h - oldh > MIN_KEYBOARD_DELTA)
                {
                    // 键盘关闭
                    keyboardHeight = h;
                    listener.onKeyboardChanged(SoftKeyboardListener.CODE_HIDE, h);
                }
            }
        }
    }

    /**
     * 监听键盘状态变化
     * 
     * @param listener
     *            监听器
     */
    public void setSoftKeyboardListener(SoftKeyboardListener listener)
    {
        this.listener = listener;
    }
}
