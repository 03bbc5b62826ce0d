/*
 * Draws a semi-transparent dark mask around a centred square crop box and outlines the box with a
 * thin stroke. The box size comes only from the view width and paddingX, which ClipImageLayout
 * sets, and it is recomputed on every draw.
 */
package com.belvilor.app.plugin.image.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipOverlayView extends View {
    /**
     * 剪切框宽度
     */
    private int cropWidth;
    private int cropTop;
    private int maskColor = Color.parseColor("#FFFFFF"); // 剪切框颜色
    /**
     * 水平方向与View的边距
     */
    private int paddingX;
    private int strokeWidth = 1;

    private Paint paint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 计算剪切框边长
        cropWidth = getWidth() - paddingX * 2;
        // 计算距离屏幕垂直边界 的边距
        cropTop = (getHeight() - cropWidth) / 2;

        paint.setColor(Color.parseColor("#aa000000"));
        paint.setStyle(Paint.Style.FILL);

        // The left and right strips take the full height, and the top and bottom bands fill only
        // the space between them, so the mask never overlaps itself.
        canvas.drawRect(0, 0, paddingX, getHeight(), paint);
        canvas.drawRect(getWidth() - paddingX, 0, getWidth(), getHeight(), paint);
        canvas.drawRect(paddingX, 0, getWidth() - paddingX, cropTop, paint);
        canvas.drawRect(paddingX, getHeight() - cropTop, getWidth() - paddingX, getHeight(), paint);

        // The single Paint is reused, so its colour and style are reset before the outline is
        // drawn.
        paint.setColor(maskColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawRect(paddingX, cropTop, getWidth() - paddingX, getHeight() - cropTop, paint);
    }


    /**
     * @param paddingXInPixel in pixel
     */
    public void setHorizontalPadding(int paddingXInPixel) {
        this.paddingX = paddingXInPixel;
    }

    public ClipOverlayView(Context context) {
        this(context, null);
    }

    public ClipOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The 1 dp default is converted to device pixels once, here; the int cast truncates, so
        // density 1.5 gives 1.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth,
                getResources().getDisplayMetrics());

        paint = new Paint();
        paint.setAntiAlias(true);
    }
}
