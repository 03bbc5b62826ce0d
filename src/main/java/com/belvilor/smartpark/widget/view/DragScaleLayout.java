package com.belvilor.smartpark.widget.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 滑动缩放控件
 */
@Deprecated
public class DragScaleLayout extends FrameLayout
{
    /**
     * Logcat tag
     */
    private static final String TAG = "DragScaleLayout";

    /**
     * Duration in milliseconds of an animated scroll, also the minimum interval
     * between two animated scrolls.
     */
    private static final int SCROLL_DURATION = 250;

    /**
     * Scroller used for animated horizontal scrolling and flinging.
     */
    private Scroller scroller = null;

    /**
     * GestureDetector used to handle drag and fling gestures.
     */
    private GestureDetector gestureDetector = null;

    /**
     * ScaleGestureDetector used to detect pinch gestures.
     */
    private ScaleGestureDetector scaleGestureDetector = null;

    /**
     * Flag to indicate whether the view tree is currently flinging
     */
    private boolean flinging = false;

    /**
     * Flag to indicate whether the child views are currently being scaled
     */
    private boolean scaling = false;

    /**
     * Listener for gesture detection events
     */
    private class GestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
        implements GestureDetector.OnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            // must return true here or we will not get subsequent notifications
            // of a gesture in progress.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e)
        {
            // no-op
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            // no-op
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            // no-op
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            if (!scaling)
            {
                // Velocity is negated because a leftward swipe (negative velocityX) must raise
                // scrollX so the content moves left.
                fling(-(int) velocityX);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            if (!scaling)
            {
                // distanceX is the previous position minus the current one, so it already has the
                // sign scrollX needs. The vertical distance is dropped, so drags only pan
                // horizontally.
                smoothScrollBy((int) distanceX, 0);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            // The first scale callback stops any running scroll or fling. scaling then stays true
            // until ACTION_UP clears it, which blocks drag and fling for the rest of that gesture.
            if (!scaling)
            {
                scaling = true;
                scroller.forceFinished(true);
            }

            // Returning false keeps the detector's previous span, so small changes build up until
            // they pass 1%. For example, a factor of 1.005 is ignored.
            if (Math.abs(1 - detector.getScaleFactor()) <= 0.01)
            {
                // 缩放变化不超过0.01时不处理
                return false;
            }
            return true;
        }
    }

    /**
     * Flag to indicate whether the view is being touched
     */
    private boolean touching = false;

    /**
     * Flag to indicate whether a settlement is pending
     */
    private boolean settlePending = false;

    /**
     * Flag to indicate whether gesture handling is enabled
     */
    private boolean gestureEnabled = false;

    /**
     * Time in millisecond of the last scrolling operation
     */
    private long lastScrollTime;

    /**
     * @param context
     */
    public DragScaleLayout(Context context)
    {
        this(context, null);
    }

    /**
     * @param context
     * @param attrs
     */
    public DragScaleLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public DragScaleLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        scroller = new Scroller(context);
        scroller = new Scroller(context);
        GestureListener listener = new GestureListener();
        gestureDetector = new GestureDetector(context, listener);
        scaleGestureDetector = new ScaleGestureDetector(context, listener);
    }

    /**
     * A finished fling always clears both flags, but onSettled runs only if the finger is up.
     * Otherwise a pending settle waits until the touch ends.
     */
    private void settle()
    {
        if (flinging)
        {
            flinging = false;
            settlePending = false;
            if (!touching)
            {
                onSettled();
            }
        }
        else if (settlePending && !touching)
        {
            settlePending = false;
            onSettled();
        }
    }

    private void onSettled()
    {

    }

    /**
     * @see android.widget.FrameLayout#computeScroll()
     */
    @Override
    public void computeScroll()
    {
        // Each frame goes through scrollTo, so the clamping still applies. Once the scroller is
        // done, settle runs on every redraw, and it does nothing after its flags are cleared.
        if (scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
        else
        {
            settle();
        }
    }

    /**
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        Log.d(TAG, "gestureEnable: " + gestureEnabled);
        // Returning false leaves ACTION_DOWN unconsumed, so no later events of that gesture reach
        // this view and touching stays false.
        if (!gestureEnabled)
        {
            return false;
        }
        // 输入拦截
        ViewParent viewParent = getParent();
        if (viewParent != null)
        {
            // Keeps a scrolling parent from taking over the gesture partway through a drag.
            viewParent.requestDisallowInterceptTouchEvent(true);
        }

        int action = event.getActionMasked();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;

            case MotionEvent.ACTION_UP:
                touching = false;
                scaling = false;
                // The 100 ms delay lets a fling started by this same ACTION_UP set flinging first.
                // onFling runs inside the gestureDetector call below. In that case computeScroll
                // settles once the fling ends.
                postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!flinging)
                        {
                            settle();
                        }
                    }
                }, 100);
                break;

            default:

        }

        // ACTION_DOWN must reach the detector, and onDown returning true, for the rest of the
        // gesture to be delivered.
        scaleGestureDetector.onTouchEvent(event);
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * @see android.view.View#scrollTo(int, int)
     */
    @Override
    public void scrollTo(int x, int y)
    {
        int width = getWidth();
        int parentWidth = getParentWidth();

        // When the content is wider than the parent, x stays within 0..width - parentWidth. For
        // example, width 1500 in a parent 1080 wide caps x at 420.
        if (parentWidth >= width || x < 0)
        {
            x = 0;
        }

        else if (parentWidth + x > width)
        {
            x = width - parentWidth;
        }

        int height = getHeight();
        int parentHeight = getParentHeight();

        // y is checked against the lower bound first, so the upper bound applies only when the
        // content is taller than the parent and y is not negative.
        if (parentHeight >= height || y < 0)
        {
            y = 0;
        }
        else if (parentHeight + y > height)
        {
            y = height - parentHeight;
        }

        super.scrollTo(x, y);
    }

    /**
     * Set the gesture enabling flag
     * 
     * @param enabled
     *            true to enable, false to disable
     */
    public void setGestureEnable(boolean enabled)
    {
        gestureEnabled = enabled;
    }

    /**
     * Lays the view out at the specified size, keeping its left and top
     * 
     * @param width
     *            The new width
     * @param height
     *            The new height
     */
    public void resize(int width, int height)
    {
        layout(getLeft(), getTop(), getLeft() + width, getTop() + height);
    }

    /**
     * Used to smoothly scroll to the specified scroll position.
     * 
     * @param x
     *            X Scroll position to move to
     * @param y
     *            Y Scroll position to move to
     */
    public final void smoothScrollTo(int x, int y)
    {
        smoothScrollBy(x - getScrollX(), y - getScrollY());
    }

    /**
     * Used to smoothly scroll by the specified amount. Only the horizontal
     * part is animated; scrolls closer together than the scroll duration are
     * applied immediately.
     * 
     * @param dx
     *            Delta X Amount to scroll
     * @param dy
     *            Delta Y Amount to scroll
     */
    public final void smoothScrollBy(int dx, int dy)
    {
        // A scroll during a touch marks a settle as pending, so lifting the finger ends in
        // onSettled.
        if (touching)
        {
            settlePending = true;
        }
        long duration = AnimationUtils.currentAnimationTimeMillis() - lastScrollTime;
        // Only a call more than 250 ms after the previous one is animated. Faster calls, such as
        // drag updates, jump immediately. The animated path drops dy, while the immediate path
        // applies it.
        if (duration > SCROLL_DURATION)
        {
            scroller.startScroll(getScrollX(), getScrollY(), dx, 0, SCROLL_DURATION);
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            {
                postInvalidateOnAnimation();
            }
            else
            {
                postInvalidate();
            }
        }
        else
        {
            if (!scroller.isFinished())
            {
                // Stops the running animation so its next frame does not overwrite the jump below.
                scroller.abortAnimation();
            }
            scrollBy(dx, dy);
        }
        lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
    }

    public void fling(int velocityX)
    {
        flinging = true;
        // The fling runs horizontally between 0 and getWidth(), with y fixed. scrollTo clamps each
        // frame further.
        scroller.fling(getScrollX(), getScrollY(), velocityX, 0, 0, getWidth(), 0, 0);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            postInvalidateOnAnimation();
        }
        else
        {
            postInvalidate();
        }
    }

    /**
     * Returns 0 when the parent is not a View, so the clamp in scrollTo then allows scrolling up
     * to the full width.
     */
    private int getParentWidth()
    {
        ViewParent parent = getParent();
        if (parent instanceof View)
        {
            return ((View) parent).getWidth();
        }
        return 0;
    }

    private int getParentHeight()
    {
        ViewParent parent = getParent();
        if (parent instanceof View)
        {
            return ((View) parent).getHeight();
        }
        return 0;
    }

}
