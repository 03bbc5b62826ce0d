package com.belvilor.smartpark.ui.module.realtime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holder of the live video that, while open, lets the user pinch to zoom (1x to 4x) and drag the
 * zoomed picture; closing it leaves the zoom as it is until reset().
 */
public class ZoomLayout extends FrameLayout {

    private static final float MAX_SCALE = 4f;

    private boolean open;
    private boolean enabled;
    private float scale = 1f;
    private float lastX;
    private float lastY;
    private final ScaleGestureDetector scaleDetector;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setOpen(boolean open) {
        this.open = open;
        if (!open) {
            enabled = false;
        }
    }

    /** Lets gestures zoom the content; only while open. */
    public void enable() {
        enabled = open;
    }

    /** Back to the whole picture. */
    public void reset() {
        enabled = false;
        setScale(1f);
    }

    public float getScale() {
        return scale;
    }

    void setScale(float value) {
        scale = Math.max(1f, Math.min(MAX_SCALE, value));
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child == null) {
            return;
        }
        child.setScaleX(scale);
        child.setScaleY(scale);
        // At scale 1 the bounds are 0, so the child returns to its place.
        translateWithin(child, child.getTranslationX(), child.getTranslationY());
    }

    /** Moves the child to x, y, kept within the part that the scale lets go off screen. */
    private void translateWithin(View child, float x, float y) {
        float maxX = getWidth() * (scale - 1) / 2;
        float maxY = getHeight() * (scale - 1) / 2;
        child.setTranslationX(Math.max(-maxX, Math.min(maxX, x)));
        child.setTranslationY(Math.max(-maxY, Math.min(maxY, y)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enabled || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            int keep = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(keep);
            lastY = event.getY(keep);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && child != null
                && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            translateWithin(child, child.getTranslationX() + event.getX() - lastX,
                    child.getTranslationY() + event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
        }
        return true;
    }
}
