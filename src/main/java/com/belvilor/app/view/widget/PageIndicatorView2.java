/*
 * Draws a page indicator that also works as a touch slider. At rest it draws one dot per page,
 * with the current dot larger and showing its page number. While pressed, it draws a rounded track
 * with a white block that follows the finger. onTouchEvent only records press, release and finger
 * position and requests a redraw. onDraw does the page math and calls onPageScrolled, so scroll
 * callbacks happen at draw time. setCount must be given a positive count before anything is drawn.
 */
package com.belvilor.app.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 页面指示器
 *
 */
public class PageIndicatorView2 extends View
{

    private int count = 0;

    /**
     * 1-based: page 1 is the first slot.
     */
    private int currentPage = 1;

    private boolean       pressed = false;

    /**
     * True once the finger has moved during this press. It decides whether the block follows the
     * finger or sits on the current slot.
     */
    private boolean       dragging = false;

    private Paint         fillPaint;

    private Paint         clearPaint;

    private Paint         textPaint;

    private Paint         highlightPaint;

    private int           itemWidth;

    private RectF         trackRect = new RectF();

    /**
     * Last finger x from a move, clamped in onDraw so the block stays inside the view.
     */
    private int           touchX = 0;

    private RectF         selectRect = new RectF();

    private OnPageIndicatorListener pageListener;

    public interface OnPageIndicatorListener
    {
        /**
         * 页面按下
         *
         * @param pageNo 页码
         */
        void onPagePressed(int pageNo);

        /**
         * 页面抬起
         *
         * @param pageNo 页码
         */
        void onPageReleased(int pageNo);

        /**
         * 页面滚动
         *
         * @param pageNo 页码
         * @param percent 百分比
         */
        void onPageScrolled(int pageNo, float percent);
    }

    public PageIndicatorView2(Context context)
    {
        this(context, null);
    }

    public PageIndicatorView2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaints();
    }

    private void initPaints()
    {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0x50000000);

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(0x00000000);

        textPaint = new Paint();
        textPaint.setColor(0xffffffff);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(25);

        highlightPaint = new Paint();
        highlightPaint.setColor(0xffffffff);
        highlightPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (count == 0)
        {
            return;
        }

        // Integer division: width 500 and count 5 give 100-pixel slots.
        itemWidth = getWidth() / count;
        if (pressed)
        {// 有滑动同步，滑动条的状态响应
            trackRect.set(0, 8, getWidth(), getHeight() - 8);
            canvas.drawRoundRect(trackRect, 10, 10, fillPaint);

            if (touchX + itemWidth > getWidth())
            {
                touchX = getWidth() - itemWidth;
            }

            if (touchX < 0)
            {
                touchX = 0;
            }

            if (pageListener != null)
            {
                // 按滑块中心所在位置计算页码
                int pageIndex = (itemWidth / 2 + touchX) / itemWidth;
                // Example: with 100-pixel slots and touchX 160, the index is 2 and currentPage
                // becomes 3, and the percent is 160 / 400 = 0.4. currentPage changes here only
                // while a listener is set.
                currentPage = pageIndex + 1;
                // This callback gets the 0-based index, while press and release get the 1-based
                // currentPage.
                pageListener.onPageScrolled(pageIndex, (float) touchX / (getWidth() - itemWidth));
            }

            if (dragging)
            {
                selectRect.set(touchX, 10, touchX + itemWidth, getHeight() - 10);
            }
            else
            {
                // Before any move, the block sits on the current page's slot.
                selectRect.set((currentPage - 1) * itemWidth, 10, currentPage * itemWidth, getHeight() - 10);
            }
            canvas.drawRoundRect(selectRect, 10, 10, highlightPaint);
        }
        else
        {// 没有滑动“圆点状态”样式开始响应
            for (int i = 0; i < count; i++)
            {
                /*
                 *  当前页绘制带页码的圆点
                 */
                if (i == currentPage - 1)
                {
                    // The radius is the smaller of half a slot and half the height minus 5 pixels,
                    // so the dot fits in both directions.
                    if ((getHeight() - 10) / 2 > itemWidth / 2)
                    {
                        canvas.drawCircle(i * itemWidth + itemWidth / 2, getHeight() / 2, itemWidth / 2, fillPaint);
                    }
                    else
                    {
                        canvas.drawCircle(i * itemWidth + itemWidth / 2, getHeight() / 2, (getHeight() - 10) / 2,
                                fillPaint);
                    }

                    // Two-digit numbers are shifted 14 pixels left instead of 7 so they sit
                    // roughly centred at text size 25.
                    if (currentPage < 10)
                    {
                        canvas.drawText("" + currentPage, i * itemWidth + itemWidth / 2 - 7, getHeight() / 2 + 8,
                                textPaint);
                    }
                    else
                    {
                        canvas.drawText("" + currentPage, i * itemWidth + itemWidth / 2 - 14, getHeight() / 2 + 8,
                                textPaint);
                    }
                }
                else
                {
                    // Other pages get a smaller dot, with its radius cut 3 pixels more than the
                    // current page's height-based radius.
                    canvas.drawCircle(i * itemWidth + itemWidth / 2, getHeight() / 2, (getHeight() - 16) / 2, fillPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A new press starts with the block on the current slot until a move arrives.
                dragging = false;
                pressed = true;
                if (null != pageListener)
                {
                    pageListener.onPagePressed(currentPage);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                dragging = false;
                pressed = false;
                if (null != pageListener)
                {
                    pageListener.onPageReleased(currentPage);
                }
                invalidate();
                break;

            // Cancel resets the flags, notifies the listener and redraws, like a release.
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                dragging = false;
                if (null != pageListener)
                {
                    pageListener.onPageReleased(currentPage);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                this.touchX = (int) event.getX();
                dragging = true;
                invalidate();
                break;
            default:
                break;
        }

        // Claiming every event, including the first down, keeps the following moves and the
        // release coming to this view.
        return true;
    }

    public void setCount(int count)
    {
        // A count of zero makes onDraw draw nothing.
        this.count = count;
        invalidate();
    }

    public void setIndex(int index)
    {
        this.currentPage = index;
        invalidate();
    }

    public void setPageNumInterface(OnPageIndicatorListener pageNumInterface)
    {
        this.pageListener = pageNumInterface;
    }
}
