/*
 * Runs a ScaleGestureDetector only while in zoom mode and keeps one scale value clamped to 1 to 4.
 * For each change it reports a content width, the frame width times the scale, and a height, that
 * width times the ratio. The frame itself never resizes its children; the listener must apply the
 * reported size.
 */
package com.belvilor.smartpark.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * A frame that, in zoom mode, lets two fingers enlarge its content from 1 to 4 times; it reports
 * each new content size to its listener. Leaving zoom mode restores the normal size.
 */
public class MultiScrollView extends FrameLayout {

    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector detector;

    private OnScaleChangedListener listener;

    private boolean zoom;

    private float scale = 1f;

    /**
     * Height over width at scale 1; the default 0.5625 is 9:16.
     */
    private float ratio = 0.5625f;

    public MultiScrollView(Context context) {
        this(context, null);
    }

    public MultiScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Factors multiply the current scale: 2 times 1.5 asks for 3.
                setScale(scale * d.getScaleFactor());
                return true;
            }
        });
    }

    public void setOnScaleChangedListener(OnScaleChangedListener listener) {
        this.listener = listener;
    }

    /** Height over width of the content at scale 1. */
    public void updateRatio(float ratio) {
        this.ratio = ratio;
        // Reapplying the current scale reports the size again for the new ratio.
        setScale(scale);
    }

    public void enterZoom() {
        zoom = true;
    }

    public void exitZoom() {
        zoom = false;
        setScale(1f);
    }

    private void setScale(float value) {
        // Clamping keeps 1 <= scale <= 4: 3 times 1.5 gives 4.5, stored as 4.
        scale = Math.max(1f, Math.min(MAX_SCALE, value));
        // Before layout, width is 0 and nothing is reported, though scale still changes.
        if (listener != null && getWidth() > 0) {
            int width = (int) (getWidth() * scale);
            // A 1080 px frame at scale 2 reports 2160 by 1215 at ratio 0.5625.
            listener.onScaleChanged(width, (int) (width * ratio));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In zoom mode, a second finger takes the gesture away from the children.
        return zoom && ev.getPointerCount() > 1 || super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoom) {
            return super.onTouchEvent(event);
        }
        detector.onTouchEvent(event);
        // In zoom mode every event is consumed, so children and normal touch handling get none.
        return true;
    }

    public interface OnScaleChangedListener {
        void onScaleChanged(int width, int height);
    }
}
