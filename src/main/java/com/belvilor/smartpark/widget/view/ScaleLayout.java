/*
 * Forces its height to its width times scale through an exact height spec in onMeasure.
 * Full-screen mode, or a scale of 0 or less, passes the parent's specs through unchanged.
 */
package com.belvilor.smartpark.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose height is its width times a scale (0.5625 for 16:9); in full screen it takes the
 * whole space it is given.
 */
public class ScaleLayout extends FrameLayout {

    private float scale = 0.5625f;

    private boolean fullScreen;

    public ScaleLayout(Context context) {
        super(context);
    }

    public ScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScale(float scale) {
        this.scale = scale;
        // Only the ratio changes here; full-screen mode stays as it was.
        requestLayout();
    }

    public void setRatio(float scale, boolean fullScreen) {
        this.scale = scale;
        this.fullScreen = fullScreen;
        requestLayout();
    }

    public void setAspectRatio(float scale, boolean fullScreen) {
        setRatio(scale, fullScreen);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!fullScreen && scale > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // With width 1080 and scale 0.5625, the height is fixed at 607 px, truncated from
            // 607.5.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * scale), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
