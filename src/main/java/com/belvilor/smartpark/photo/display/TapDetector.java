/*
 * Turns raw touches on a view into performClick calls for single taps while swallowing a tap that
 * closely follows one. onTouch sees each event, and a release within 10 pixels of its press marks
 * a pending click and posts this Runnable on the main handler 250 ms later. run fires the click
 * only if the tap was judged single, meaning more than 500 ms had passed since the last single
 * tap. reset cancels the posted run and drops the view.
 */
package com.belvilor.smartpark.photo.display;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.belvilor.smartpark.AppComponent;

import app.file.LogUtils;

/**
 * 处理双击和单击。默认为单击。
 * <p>
 * 单击延迟派发，用于区分单击和双击。
 */

public class TapDetector implements Runnable {

    /**
     * 点击间隔，小于认为双击
     */
    private static final int DOUBLE_TAP_INTERVAL = 500;

    /**
     * 点击事件延迟触发的时间
     */
    private static final int CLICK_DELAY = 250;

    /**
     * 默认状态，单击状态
     */
    private static final int STATE_SINGLE = 0x01;

    /**
     * 双击状态
     */
    private static final int STATE_DOUBLE = 0x02;

    /**
     * Current state of flag, {@link #STATE_SINGLE} or {@link #STATE_DOUBLE}
     */
    private int tapState = STATE_SINGLE;

    /**
     * Whether is pressed. If ACTION_POINTER_DOWN occurred, should be cancelled!
     */
    private boolean pressed = false;

    /**
     * pendingClick
     */
    private boolean pendingClick = false;

    /**
     * 上次单击的时间
     */
    private long lastTapTime;

    /**
     * Press position; both coordinates are zeroed after each release.
     */
    private float downX;
    private float downY;

    private Handler handler;
    private View view;

    public TapDetector(View view) {
        // Runs posted work on the main handler, so performClick happens on the UI thread.
        handler = AppComponent.getInstance().getMainHandler();
        this.view = view;
    }

    void reset() {
        view = null;
        pressed = false;
        pendingClick = false;
        // Removes the delayed run so no click fires after reset.
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        LogUtils.getCallerInfo();
        // 双击状态，不派发点击
        if (tapState == STATE_DOUBLE) {
            // A tap released at 0 ms clicks at 250 ms, but a tap released at 400 ms is within 500
            // ms of it, so its run at 650 ms clicks nothing.
            pendingClick = false;
            return;
        }

        // 如果处于pending状态则派发点击
        if (pendingClick) {
            if (view != null) {
                LogUtils.debug("performClick");
                view.performClick();
            }
            pendingClick = false;
        }
    }

    void onTouch(MotionEvent event) {
        LogUtils.getCallerInfo();
        int action = event.getActionMasked();

        // 不处理多点触摸
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger cancels the press, so releasing a multi-touch gesture never clicks.
            pressed = false;
        } else if (action == MotionEvent.ACTION_DOWN) {
            // While a click is pending, a new press records no position.
            if (!pendingClick) {
                // 不接受连续点击
                downX = event.getX();
                downY = event.getY();
                pressed = true;
            }
        } else if (pressed && action == MotionEvent.ACTION_UP) {
            // 10像素以内视为一次点击
            float dX = Math.abs(downX - event.getX());
            float dY = Math.abs(downY - event.getY());
            downX = downY = 0;
            pendingClick = dX < 10 && dY < 10;

            if (pendingClick) {
                // lastTapTime changes only for single taps, so a double tap does not move the
                // window: taps at 0, 400 and 600 ms are single, double and single.
                if (System.currentTimeMillis() - lastTapTime > DOUBLE_TAP_INTERVAL) {
                    lastTapTime = System.currentTimeMillis();
                    tapState = STATE_SINGLE;
                } else {
                    tapState = STATE_DOUBLE;
                }
                LogUtils.debug("flag: " + tapState);
                // 收到一次释放事件PostDelayed
                handler.postDelayed(this, CLICK_DELAY);
            }
        }
    }
}
