/*
 * Tells single taps from double taps on one view and turns only single taps into performClick.
 * onTouch counts a tap when press and release lie less than 10 pixels apart on each axis. It marks
 * the tap single or double by the time since the last single tap, and posts itself to run 250 ms
 * later. run then clicks or drops the tap according to the state at that moment. reset detaches
 * the view and cancels the posted run.
 */
package com.belvilor.app.plugin.image.display;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import app.env.AppHandlers;
import app.file.LogUtils;

/**
 * 单击和双击分离
 *
 */
public class ClickDetector implements Runnable {

    /**
     * A tap released within 500 ms of the last single tap counts as double; lastClickTime moves
     * only on single taps.
     */
    private static final int DOUBLE_CLICK_INTERVAL = 500;

    /**
     * 点击延迟
     */
    private static final int CLICK_DELAY = 250;

    private static final int STATE_SINGLE = 1;
    private static final int STATE_DOUBLE = 2;

    /**
     * 是否按下
     */
    private boolean pressed;

    /**
     * 是否点击
     */
    private boolean clickPending;

    private long lastClickTime;

    /** 缓存对象 */
    private View view;

    private int state = STATE_SINGLE;

    private Handler handler;

    /**
     * 触摸位置
     */
    private float downX, downY;

    public ClickDetector(View view) {
        handler = AppHandlers.getInstance().getHandler();
        this.view = view;
        pressed = false;
    }

    void reset() {
        view = null;
        pressed = false;
        clickPending = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        LogUtils.getCallerInfo();

        if (state == STATE_DOUBLE) {
            // 抛弃click事件
            clickPending = false;
            return;
        }

        if (clickPending) {
            if (view != null) {
                LogUtils.debug("performClick");
                view.performClick();
            }
            clickPending = false;
        }
    }

    /**
     * 触摸事件 按下和抬起位置位于10pixel时为点击操作
     *
     * @param event 事件
     */
    void onTouch(MotionEvent event) {
        LogUtils.getCallerInfo();

        // 根据触摸事件获取触摸行为
        final int action = event.getActionMasked();

        // A second finger ends the press, so the release after a pinch is not taken as a tap.
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // 2指放大
            pressed = false;
            return;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            if (!clickPending) {
                downX = event.getX();
                downY = event.getY();
                pressed = true;
            }
            return;
        }

        if (!pressed) {
            return;
        }

        if (action == MotionEvent.ACTION_UP) {
            float distX = Math.abs(downX - event.getX());
            float distY = Math.abs(downY - event.getY());
            downX = downY = 0;
            // Example: taps released at 1000 and 1200 ms: the first posts run for 1250 as single,
            // the second marks the state double, so the runs at 1250 and 1450 drop both; a lone
            // tap released at 1000 clicks at about 1250.
            clickPending = (distX < 10 && distY < 10);
            if (clickPending) {
                long curClickTime = System.currentTimeMillis();
                if (curClickTime - lastClickTime > DOUBLE_CLICK_INTERVAL) {
                    // 单击
                    lastClickTime = System.currentTimeMillis();
                    state = STATE_SINGLE;
                } else {
                    // 双击
                    state = STATE_DOUBLE;
                }

                LogUtils.debug("flag: " + state);
                handler.postDelayed(this, CLICK_DELAY);
            }
        }
    }
}
