/*
 * Draws one green line, 5 px wide, from a start point to an end point while the visible flag is
 * set. The setters only store values and do not call invalidate, so callers must trigger a redraw
 * themselves after changing them.
 */
package com.belvilor.smartpark.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class LineDrawView extends View
{
    private Paint paint = new Paint();
    
    
    /**
     * Hidden by default, and both points default to (0, 0).
     */
    private boolean lineVisible = false;
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    
    
    public LineDrawView(Context context)
    {
        super(context);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(5f);
    }
    public void setLineVisible(boolean lineVisible)
    {
        this.lineVisible = lineVisible;
    }
    public void setStart(float startX, float startY)
    {
        this.startX = startX;
        this.startY = startY;
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(lineVisible)
        {
            canvas.drawLine(startX, startY, endX, endY, paint);
        }
    }
    public void setEnd(float endX, float endY)
    {
        this.endX = endX;
        this.endY = endY;
    }
}
