/*
 * Places children left to right and starts a new row when the next child would pass the available
 * width. onMeasure measures each child at its natural size, stores every child's top-left corner
 * in xPositions and yPositions, and sizes itself to the full width and the total row height.
 * onLayout only reads those lists by child index, so it needs a measure pass over the same
 * children to have run first. A thin white border is drawn around the bounds.
 */
package com.belvilor.app.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.file.LogUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class FlowLayout extends ViewGroup
{
    /**
     * Left edge of each child, indexed like getChildAt and rebuilt on every measure.
     */
    private List<Integer> xPositions;

    private List<Integer> yPositions;

    public FlowLayout(Context context)
    {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private int resolveMeasure(int spec)
    {
        int result = 0;
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);

        // With no width limit from the parent, 500 pixels is used as the row width.
        if (mode == MeasureSpec.UNSPECIFIED)
        {
            result = 500;
        }
        else
        {
            if (mode == MeasureSpec.AT_MOST)
            {
                result = size;
            }
            else if (mode == MeasureSpec.EXACTLY)
            {
                result = size;
            }
        }

        return result;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        int width = this.getWidth();
        int height = this.getHeight();

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width 0 draws a hairline, one pixel wide at any canvas scale.
        paint.setStrokeWidth(0);
        paint.setAntiAlias(true);
        // Drawn before the children, so children lying on the edge cover the border.
        canvas.drawRect(new Rect(0, 0, width, height), paint);

        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int width = getWidth();

        int count = getChildCount();
        LogUtils.info("parent width:" + width);

        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();

            int x = xPositions.get(i);
            int y = yPositions.get(i);

            child.layout(x, y, x + w, y + h);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 瀑布流的宽
        int width = 10;
        // 瀑布流的高
        int height = 10;

        // 单行宽
        int lineWidth = 0;
        // 单行高
        int maxHeight = 0;

        int contentWidth = resolveMeasure(widthMeasureSpec);

        // UNSPECIFIED lets each child take the size it wants; the size 10 is ignored in this mode.
        int childMeauredWidthMeasureSpec = MeasureSpec.makeMeasureSpec(10, MeasureSpec.UNSPECIFIED);
        int childMeauredHeightMeasureSpec = MeasureSpec.makeMeasureSpec(10, MeasureSpec.UNSPECIFIED);

        int count = getChildCount();

        xPositions = new ArrayList<Integer>();
        yPositions = new ArrayList<Integer>();

        int xPosition = 0;
        int yPosition = 0;

        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            child.measure(childMeauredWidthMeasureSpec, childMeauredHeightMeasureSpec);

            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Children must carry LinearLayout.LayoutParams or this cast throws. Their margins
            // feed the row math.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
            // Wraps when the item's width, margins included, would pass contentWidth. Example:
            // contentWidth 300, lineWidth 250 and w 60 start a new row. An item wider than
            // contentWidth wraps only when it is not the first item in its row.
            if (lineWidth + params.leftMargin + w + params.rightMargin > contentWidth && lineWidth > 0)
            {
                yPosition = yPosition + maxHeight;
                lineWidth = 0;
                maxHeight = 0;
            }

            // maxHeight is reset on wrap, so each row advances by its own tallest item,
            // margins included.
            if (maxHeight < h + params.topMargin + params.bottomMargin)
            {
                maxHeight = h + params.topMargin + params.bottomMargin;

            }

            xPosition = lineWidth + params.leftMargin;
            xPositions.add(xPosition);
            yPositions.add(yPosition + params.topMargin);

            lineWidth += w + params.rightMargin;
        }
        // Adds the last row, which never triggered a wrap. With no children the height is 0.
        height = yPosition + maxHeight;
        width = contentWidth;

        LogUtils.info("(left,top):" + lineWidth, "," + height, "," + width, "," + height);

        // resolveSize keeps these values under AT_MOST unless they exceed the spec size, and uses
        // the spec size under EXACTLY.
        int realWidth = ViewGroup.resolveSize(width, widthMeasureSpec);
        int realHeight = ViewGroup.resolveSize(height, heightMeasureSpec);
        // 设置自身的测量宽高
        setMeasuredDimension(realWidth, realHeight);
    }
}
