/*
 * Draws a rounded-corner mask over whatever lies beneath it. In onDraw it combines two off-screen
 * bitmaps inside a saved layer. The first holds a quarter-circle wedge at each corner. The second
 * holds corner squares and inset border strips in coverColor, and it is drawn with SRC_OUT, so
 * cover pixels survive only where no wedge lies. The result paints coverColor outside each rounded
 * corner and across the inset border, and leaves the interior transparent. Radii and colour come
 * from XML attributes, with 30 px and light grey as defaults, and setRadii and setCoverColor
 * change them for the next draw.
 */
package com.belvilor.starrtc.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.RequiresApi;

import app.core.rtc.R;

/**
 * 圆角覆盖View
 *
 */
public class CircularCoverView extends View
{

    /**
     * 左上圆角半径
     */
    private int leftTopRadius = 30;

    /**
     * 左下圆角半径
     */
    private int leftBottomRadius = 30;

    /**
     * 右上圆角半径
     */
    private int rightTopRadius = 30;

    /**
     * 右下圆角半径
     */
    private int rightBottomRadius = 30;

    /**
     * 圆角内嵌区域
     */
    private int inset = 0;

    /**
     * 覆盖的颜色
     */
    private int coverColor = Color.rgb(234, 234, 234);

    /**
     * Chains through to the three-argument constructor, which reads the styled attributes.
     */
    public CircularCoverView(Context context)
    {
        this(context, null);
    }

    public CircularCoverView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CircularCoverView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Each read passes the current field as its fallback, so a missing attribute keeps the 30
        // px default; inset is not read here and stays 0 until setRadii sets it.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircularCoverView);

        leftTopRadius =
            array.getDimensionPixelSize(R.styleable.CircularCoverView_left_top_radius, leftTopRadius);

        leftBottomRadius =
            array.getDimensionPixelSize(R.styleable.CircularCoverView_left_bottom_radius, leftBottomRadius);

        rightTopRadius =
            array.getDimensionPixelSize(R.styleable.CircularCoverView_right_top_radius, rightTopRadius);

        rightBottomRadius =
            array.getDimensionPixelSize(R.styleable.CircularCoverView_right_bottom_radius, rightBottomRadius);

        coverColor = array.getColor(R.styleable.CircularCoverView_cover_color, coverColor);
        // The TypedArray is handed back to the system once all values have been copied out.
        array.recycle();
    }

    /**
     * 设置圆角的半径
     */
    public void setRadii(int leftTopRadius,
    int rightTopRadius,
    int leftBottomRadius,
    int rightBottomRadius,
    int intern)
    {
        // The argument order is left-top, right-top, left-bottom, right-bottom and then inset,
        // which differs from the order the fields are declared in.
        this.leftTopRadius = leftTopRadius;
        this.rightTopRadius = rightTopRadius;
        this.leftBottomRadius = leftBottomRadius;
        this.rightBottomRadius = rightBottomRadius;

        this.inset = intern;
    }

    @Override
    @RequiresApi(api = 21)
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        try
        {
            Paint paint = new Paint();
            paint.setFilterBitmap(false);
            paint.setStyle(Paint.Style.FILL);

            // An off-screen layer makes SRC_OUT combine only the two bitmaps, not what is already
            // on the canvas; restoreToCount then merges the result back.
            int sagc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);

            // The wedges become the destination, so their alpha decides where the cover is cut
            // away.
            canvas.drawBitmap(createRoundedBitmap(getWidth(), getHeight()), 0, 0, paint);
            // SRC_OUT keeps source pixels only where the destination is transparent, which removes
            // each quarter disk from its corner square.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            canvas.drawBitmap(createCoverBitmap(getWidth(), getHeight()), 0, 0, paint);

            // The transfer mode is cleared before the layer is restored.
            paint.setXfermode(null);
            canvas.restoreToCount(sagc);
        }
        catch (Error e)
        {
        }

    }

    /**
     * Each wedge is a filled pie slice (useCenter true) inside a square of side 2r at its corner,
     * shifted in by inset. With leftTopRadius 30 and inset 0 the oval is (0,0,60,60), and the
     * sweep from 180 to 270 degrees fills the upper-left quarter disk centred at (30,30). The
     * bitmap is sized from w and h but the geometry uses getWidth and getHeight, which in onDraw
     * are the same values.
     */
    private Bitmap createRoundedBitmap(int w, int h)
    {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Only the opacity of this colour matters, because SRC_OUT uses the destination's alpha
        // and never its hue.
        paint.setColor(Color.rgb(255, 204, 68));

        // 绘制左上角圆角
        canvas.drawArc(new RectF(0 + inset,
            0 + inset,
            0 + leftTopRadius * 2 + inset,
            0 + leftTopRadius * 2 + inset),
            180,
            90,
            true,
            paint);

        // 绘制左下角圆角
        canvas.drawArc(new RectF(0 + inset,
            getHeight() - leftBottomRadius * 2 - inset,
            leftBottomRadius * 2 + inset,
            getHeight() - inset),
            90,
            90,
            true,
            paint);

        // 绘制右上角圆角
        canvas.drawArc(new RectF(getWidth() - rightTopRadius * 2 - inset,
            inset,
            getWidth() - inset,
            inset + rightTopRadius * 2),
            270,
            90,
            true,
            paint);

        // 绘制右下角圆角
        canvas.drawArc(new RectF(
            getWidth() - rightBottomRadius * 2 - inset,
            getHeight() - rightBottomRadius * 2 - inset,
            getWidth() - inset,
            getHeight() - inset),
            0,
            90,
            true,
            paint);

        return bitmap;
    }

    /**
     * Each corner gets a square of side r at the same inset offset as its wedge. With r 30 and
     * inset 0 the square (0,0,30,30), minus the quarter disk centred at (30,30), leaves only the
     * concave area outside the arc.
     */
    private Bitmap createCoverBitmap(int w, int h)
    {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(coverColor);

        // 绘制左上角rect
        canvas.drawRect(new RectF(0 + inset,
            0 + inset,
            0 + leftTopRadius + inset,
            0 + leftTopRadius + inset),
            paint);

        // 绘制左下角rect
        canvas.drawRect(new RectF(0 + inset,
            getHeight() - leftBottomRadius - inset,
            leftBottomRadius + inset,
            getHeight() - inset),
            paint);

        // 绘制右上角rect
        canvas.drawRect(new RectF(getWidth() - rightTopRadius - inset,
            inset,
            getWidth() - inset,
            inset + rightTopRadius),
            paint);

        // 绘制右下角rect
        canvas.drawRect(new RectF(getWidth() - rightBottomRadius - inset,
            getHeight() - rightBottomRadius - inset,
            getWidth() - inset,
            getHeight() - inset),
            paint);

        // 绘制四周的内嵌区域
        canvas.drawRect(new RectF(0, 0, getWidth(), inset), paint);

        // The four border strips are inset pixels wide; with inset 0 they are zero-width
        // rectangles that draw nothing.
        canvas.drawRect(new RectF(0, 0, inset, getHeight()), paint);

        canvas.drawRect(new RectF(getWidth() - inset, 0, getWidth(), getHeight()), paint);

        canvas.drawRect(new RectF(0, getHeight() - inset, getWidth(), getHeight()), paint);

        return bitmap;
    }

    /**
     * 设置覆盖颜色
     */
    public void setCoverColor(@ColorInt int value)
    {
        // The colour is used the next time createCoverBitmap runs in onDraw.
        coverColor = value;
    }
}
