/*
 * An EditText that scrolls its own text until the text hits the top or bottom edge, then hands the
 * rest of the touch gesture to its parent. onLayout decides whether the text overflows the view
 * and stores the overflow in mOffsetHeight. onTouchEvent uses that result to stop the parent from
 * intercepting touches. onScrollChanged sets mTouchForbid at an edge, and dispatchTouchEvent then
 * turns each later event of the gesture into a cancel until the next ACTION_DOWN.
 */
package com.belvilor.smartpark.ui.module.workorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextScroll extends AppCompatEditText {
    private boolean canScroll;
    /**
     * Text layout height minus measured view height; it is negative when the text is shorter than
     * the view.
     */
    private int mOffsetHeight;
    /**
     * Set at a scroll edge and cleared only by the next ACTION_DOWN, so it lasts for the rest of
     * one gesture.
     */
    private boolean mTouchForbid = false;

    public EditTextScroll(Context context) {
        super(context);
    }

    public EditTextScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A new gesture starts with touches allowed again; without this reset the view would
        // ignore all touches after its first edge hit.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchForbid = false;
        }
        // Rewriting the action to ACTION_CANCEL makes the EditText drop the rest of the gesture
        // while the parent is free to intercept.
        if (mTouchForbid) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);

    }

    /**
     * Example: with a layout height of 600 and a view height of 200 the offset is 400, and scrollY
     * 0 gives true because 0 < 399. With a layout height of 100 and a view height of 200 the
     * offset is -100, so scrollY 0 gives false.
     */
    private boolean canVerticalScroll() {
        int scrollY = getScrollY();
        int scrollRange = getLayout().getHeight();
        int scrollExtent = getMeasuredHeight();
        Log.d("lf123456", "canVerticalScroll:  scrollRange = " + scrollRange + "--scrollExtent =" + getHeight());
        mOffsetHeight = scrollRange - scrollExtent;
        if (mOffsetHeight == 0)
            return false;
        return (scrollY > 0 || scrollY < mOffsetHeight - 1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        canScroll = canVerticalScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        Log.d("lf123456", "onScrollChanged:  vert = " + vert + "--oldVert =" + oldVert + "---mOffsetHeight" + mOffsetHeight);
        // Reaching either end releases the parent and forbids further touches, so the parent
        // container scrolls instead.
        if (vert == 0 || vert >= mOffsetHeight) {
            getParent().requestDisallowInterceptTouchEvent(false);
            mTouchForbid = true;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);

        // This is only re-evaluated on layout, so a change in text length affects it after the
        // next layout pass.
        if (canScroll) {
            if (!mTouchForbid)
                getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return handled;
    }
}
