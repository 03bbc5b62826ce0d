/*
 * Turns the pager into a timed slideshow. A single runnable on a shared app handler moves to the
 * next page with animation every loopInterval milliseconds, five seconds by default, and wraps
 * from the last page to the first. The loop starts when the view is attached, stops on detach and
 * pauses while a finger is down.
 */
package com.belvilor.app.view.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;

import app.env.AppHandlers;

public class LoopViewPager extends BaseViewPager {
    private static final int DEFAULT_LOOP_INTERVAL = 5 * 1000;

    private int loopInterval = DEFAULT_LOOP_INTERVAL;

    private Handler handler;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        handler = AppHandlers.getInstance().getHandler();
    }

    private void setLoopInterval(int loopInterval) {
        this.loopInterval = loopInterval;
    }

    public void startLoop() {
        // Removing first keeps repeated calls from stacking several runnable chains on the shared
        // handler.
        handler.removeCallbacks(loopRunnable);
        handler.postDelayed(loopRunnable, loopInterval);
    }

    public void stopLoop() {
        handler.removeCallbacks(loopRunnable);
    }

    private Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {

            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();

            // Example: with three pages on page 2, index becomes 3 and wraps to 0. With no
            // adapter, count is 0, so index also goes to 0.
            int index = getCurrentItem() + 1;

            if (index >= count) {
                index = 0;
            }
            setCurrentItem(index, true);
            // Rescheduling itself keeps the loop running until stopLoop removes it, and a changed
            // interval takes effect from the next post.
            handler.postDelayed(this, loopInterval);
        }
    };


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pressing pauses the loop, and lifting or cancelling restarts it with a full interval, so
        // the page does not advance under the finger.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                stopLoop();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                startLoop();
                break;
            }
        }

        return super.onTouchEvent(ev);
    }
}
