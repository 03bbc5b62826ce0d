/*
 * Draws a dimmed overlay with a square clear window and a thin white border, meant to sit over an
 * image. The window's left and right inset comes from setHorizontalPadding in pixels, and its size
 * and vertical position are recomputed from the view size on each draw.
 */
package com.belvilor.smartpark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ScanMaskView extends View {

    private int borderColor = Color.parseColor("#FFFFFF");
    private int borderWidth = 1;
    private Paint paint;
    private int horizontalPadding;
    private int verticalOffset;
    private int frameWidth;

    public ScanMaskView(Context context) {
        this(context, null);
    }

    public ScanMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Converts the 1 dp default border width to pixels for the stroke.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources().getDisplayMetrics());

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The frame is square, as wide as the view minus padding on both sides, and centred
        // vertically; for a 1080 x 1920 view with 60 px padding, frameWidth is 960 and
        // verticalOffset is (1920 - 960) / 2 = 480.
        frameWidth = getWidth() - horizontalPadding * 2;
        verticalOffset = (getHeight() - frameWidth) / 2;

        // Four rectangles cover everything outside the window with semi-transparent black, leaving
        // the window itself unpainted.
        paint.setColor(Color.parseColor("#aa000000"));
        paint.setStyle(Paint.Style.FILL);

        //left
        canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
        //right
        canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(), getHeight(), paint);
        //top
        canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding, verticalOffset, paint);
        //bottom
        canvas.drawRect(horizontalPadding, getHeight() - verticalOffset, getWidth() - horizontalPadding, getHeight(), paint);

        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(horizontalPadding, verticalOffset, getWidth() - horizontalPadding, getHeight() - verticalOffset, paint);
    }

    /**
     * Takes pixels and does not invalidate, so the new inset appears on the next draw.
     */
    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }
}
