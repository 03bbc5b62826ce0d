/*
 * Draws a scrollable, zoomable playback timeline: ticks and time labels, coloured record segments,
 * a red centre pointer and a play-icon cursor. Times are seconds relative to dayStart, which is
 * midnight two days before the chosen date. timeToX and xToTime map [minTime, maxTime] linearly
 * onto a view much wider than the screen, and the scroll offset picks the visible window. Touch
 * input drives smoothScrollBy, flingBy and setScale. Each onDraw derives viewStart and viewEnd
 * from the scroll offset and reports the centre, and finishScroll reports the selected time once
 * movement settles. For today, refreshTask keeps extending the range with the clock.
 */
package com.belvilor.smartpark.ui.module.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.Scroller;

import app.file.LogUtils;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.smartpark.utils.FloatMath;
import app.ui.image.ScreenUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class VideoTimeLineView extends View
{
    // 秒为单位

    /**
     * 一天的秒数
     */
    public static final int SECONDS_PER_DAY = 24 * 3600;

    /**
     * 一屏24小时
     */
    public static final int MAX_SCALE = SECONDS_PER_DAY;

    /**
     * 一屏5分钟
     */
    public static final int MIN_SCALE = 5 * 60;

    /**
     * 一个小时
     */
    public static final int SECONDS_PER_HOUR = 60 * 60;

    /**
     * 标签空隙
     */
    private static final int LABEL_PADDING = 2;

    /**
     * 滚动时间间隔
     */
    private static final int SCROLL_DURATION = 250;

    /**
     * 缩放层级
     */
    private static final int[] ZOOM_THRESHOLDS = {8 * 60,// SEC_10 使用8分钟阈值
            20 * 60,          // SEC_30 使用20分钟阈值
            70 * 60,          // MIN_1
            140 * 60,         // MIN_5
            300 * 60,         // MIN_10
            11 * 60 * 60      // MIN_30
    };

    /**
     * 上次滚动时间
     */
    private long lastScrollTime;

    /**
     * flingInProgress is set by flingBy and cleared when the fling ends; scaleInProgress lasts
     * from the first pinch step until the finger lifts; scrollPending marks a drag whose result is
     * reported after the finger is up.
     */
    private boolean flingInProgress = false;

    private boolean scaleInProgress = false;

    private boolean touching = false;

    private boolean scrollPending = false;

    private GestureDetector gestureDetector;

    private ScaleGestureDetector scaleDetector;

    private Scroller scroller;

    private Bitmap playIcon;

    private Paint labelPaint;

    /**
     * Shared by the baseline, ticks, centre pointer, cursor and border, so onDraw sets its colour
     * and width before each group.
     */
    private Paint linePaint;

    private Paint segmentPaint;

    /**
     * 游标时间
     */
    private long cursorTime = 0;

    /**
     * 上次游标更改的时间
     */
    private long lastCursorUpdate;

    /**
     * 画线宽度
     */
    private int lineWidth;

    /**
     * 时间轴高度
     */
    private int timelineHeight;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * 一屏展示的秒数
     */
    private int secondsPerScreen;

    /**
     * 一个时间刻度的像素
     */
    private int pixelsPerTick;

    /**
     * 小刻度尺寸
     */
    private int tickSmall;

    /**
     * 中刻度尺寸
     */
    private int tickMedium;

    /**
     * 大刻度尺寸
     */
    private int tickLarge;

    /**
     * 时间轴起点对应的秒数
     */
    private long dayStart;

    /**
     * 中心时间对应的秒数
     */
    private long centerTime;

    /**
     * 缩放层级
     */
    private ZoomLevel zoomLevel;

    /**
     * 记录获取器
     */
    private TimeRecordProvider recordProvider;

    /**
     * 选择监听器
     */
    private OnTimeSelectListener timeSelectListener;

    /**
     * 是否是今天
     */
    private boolean isToday;

    /**
     * 刷新间隔, 秒为单位
     */
    private int refreshIntervalSec;

    /**
     * 最小时间
     */
    private long minTime;

    /**
     * 最大时间
     */
    private long maxTime;

    /**
     * 开始时间
     */
    private long viewStart;

    /**
     * 结束时间
     */
    private long viewEnd;

    /**
     * 是否可以移动
     */
    private boolean moveEnabled = true;

    /**
     * 年
     */
    private int year;

    /**
     * 月
     */
    private int month;

    /**
     * 日
     */
    private int day;

    /**
     * Runs on the view's handler every refreshIntervalSec seconds. It recomputes the range (for
     * today the end follows the clock), reposts itself and redraws.
     */
    private Runnable refreshTask = new Runnable()
    {
        @Override
        public void run()
        {
            updateRange();
            startRefresh();
            invalidate();
        }
    };

    public VideoTimeLineView(Context context)
    {
        super(context);
        init(context);
    }

    public VideoTimeLineView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public VideoTimeLineView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Refresh only runs while attached; before that getHandler gives null and startRefresh
        // posts nothing.
        startRefresh();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        stopRefresh();
    }

    @Override
    public void computeScroll()
    {
        // While pinching, scroll animation is frozen and finishScroll is not reached; applyScale
        // does the scrolling instead.
        if (scaleInProgress)
        {
            return;
        }

        if (scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
        else
        {
            // computeScroll runs on every draw, so finishScroll is called often; it only reports
            // when a fling or pending-drag flag is set.
            finishScroll();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        final int scrollX = getScrollX();
        final int scrollRight = scrollX + screenWidth;

        // The visible window is recomputed from the scroll offset on each draw, so viewStart and
        // viewEnd are only current after a draw.
        viewStart = xToTime(scrollX);
        viewEnd = viewStart + secondsPerScreen;

        drawRecords(canvas);

        // 绘制时间轴水平线
        linePaint.setColor(0xFF555555);
        // The ticks drawn next reuse this paint, so they get the same grey colour and width as the
        // baseline.
        linePaint.setStrokeWidth(lineWidth);
        canvas.drawLine(scrollX, timelineHeight, scrollRight, timelineHeight, linePaint);

        // 绘制刻度和时间标签
        drawTicks(canvas);
        // 绘制中心指针
        linePaint.setColor(getContext().getResources().getColor(R.color.holo_red));
        linePaint.setStrokeWidth(lineWidth * 2);
        // The pointer is half a screen from the left edge of the visible window.
        final int centerX = scrollX - lineWidth + screenWidth / 2;
        canvas.drawLine(centerX, 0, centerX, timelineHeight, linePaint);

        // 绘制游标
        if (cursorTime > this.viewStart && cursorTime < this.viewEnd)
        {
            int cursorX = timeToX(cursorTime);
            // The icon sits on the baseline, horizontally centred on the cursor time.
            final int y = timelineHeight - playIcon.getHeight();
            final int x = cursorX - playIcon.getWidth() / 2 - lineWidth;
            canvas.drawBitmap(playIcon, x, y, linePaint);
        }

        // 绘制上边框
        linePaint.setColor(Color.GRAY);
        canvas.drawLine(scrollX, 0, scrollRight, 0, linePaint);

        if (!scaleInProgress)
        {
            // Skipped during a pinch, so centerTime stays the anchor that applyScale scrolls back
            // to after each zoom step. At all other times the listener gets the absolute centre on
            // every draw, including during flings.
            centerTime = this.viewStart + secondsPerScreen / 2;
            if (timeSelectListener != null)
            {
                this.timeSelectListener.onCenterChanged(centerTime + this.dayStart);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Re-lays out only when the width the parent gave differs by more than one pixel from
        // getMeasureWidth, forcing the view to its computed width.
        boolean widthChanged = changed && (Math.abs(right - left - getMeasureWidth()) > 1);
        if (!widthChanged)
        {
            return;
        }

        layout(left, top, left + getMeasureWidth(), bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measure specs are ignored: the size depends only on the scale, the screen width and the
        // timeline height.
        setMeasuredDimension(getMeasureWidth(), getMeasureHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled())
        {
            return false;
        }

        LogUtils.getCallerInfo();
        // Let the parents of this view know the user is interacting
        ViewParent parent = getParent();
        if (parent != null)
        {
            // Stops scrolling parents from taking over the gesture once this view has received the
            // touch.
            parent.requestDisallowInterceptTouchEvent(true);
        }

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Periodic refresh pauses while a finger is down so it does not redraw under the
                // drag.
                stopRefresh();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                scaleInProgress = false;
                startRefresh();
                // The 100 ms delay lets a fling started by this same up event set flingInProgress
                // first; in that case the fling's end in computeScroll reports the time instead.
                postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!flingInProgress)
                        {
                            finishScroll();
                        }
                    }
                }, 100);
                break;
        }

        // The scale detector sees every event first; while it is active the gesture detector gets
        // nothing, so a pinch is not also read as a drag.
        scaleDetector.onTouchEvent(event);

        if (scaleDetector.isInProgress())
        {
            return true;
        }

        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y)
    {
        // Clamps the offset to [0, width - screenWidth] so the visible window never passes either
        // end. Example: a width of 27000 and a screenWidth of 1080 allow offsets 0 to 25920.
        int maxX = getWidth();
        if (screenWidth >= maxX || x < 0)
        {
            x = 0;
        }
        if (screenWidth + x <= maxX)
        {
            super.scrollTo(x, 0);
        }
        else
        {
            super.scrollTo(maxX - screenWidth, 0);
        }
    }

    /**
     * 设置移动有效标记
     * 
     * @param enabled 移动有效标记
     */
    public void setMoveEnabled(boolean enabled)
    {
        // stopRefresh returns early when moveEnabled is false, so the refresh is stopped before
        // the flag is cleared. Enabling does not restart it.
        if (!enabled)
        {
            stopRefresh();
        }

        this.moveEnabled = enabled;
    }

    /**
     * 设置选择监听器
     * 
     * @param listener 监听器
     */
    public void setOnTimeSelectListener(OnTimeSelectListener listener)
    {
        this.timeSelectListener = listener;
    }

    /**
     * 设置一屏展示的时长
     *
     * @param seconds 秒数
     */
    public void setScale(int seconds)
    {
        // Limits the value to between 5 minutes and 24 hours per screen; an unchanged value does
        // nothing.
        if (seconds < MIN_SCALE)
        {
            seconds = MIN_SCALE;
        }
        else if (seconds > MAX_SCALE)
        {
            seconds = MAX_SCALE;
        }

        if (secondsPerScreen == seconds)
        {
            return;
        }

        applyScale(seconds);
    }

    /**
     * 设置屏幕宽度
     *
     * @param width 屏幕宽度
     */
    public void setScrWidth(int width)
    {
        if (this.screenWidth != width)
        {
            this.screenWidth = width;
            applyScale(secondsPerScreen);
        }
    }

    /**
     * 设置获取器
     * 
     * @param getter 获取器
     */
    public void setTimeHolderGetter(TimeRecordProvider getter)
    {
        this.recordProvider = getter;
    }

    /**
     * 设置当前天
     * 
     * @param year 年
     * @param month 月
     * @param day 日
     */
    public void setDate(int year, int month, int day)
    {
        // The same date is a no-op. The month follows Calendar.MONTH numbering, which starts at 0.
        if ((this.year == year) && (this.month == month) && (this.day == day))
        {
            return;
        }

        this.year = year;
        this.month = month;
        this.day = day;
        Calendar calendar = Calendar.getInstance();
        this.isToday = (year == calendar.get(Calendar.YEAR)) &&
                (month == calendar.get(Calendar.MONTH)) &&
                (day == calendar.get(Calendar.DAY_OF_MONTH));

        if (!this.isToday)
        {
            // 不是今天，设置为指定日期
            calendar.set(year, month, day);
        }
        // 取-2天数据
        calendar.add(Calendar.DAY_OF_MONTH, -2);
        // dayStart becomes local midnight two days before the chosen date (or before today), in
        // epoch seconds; all relative times count from it.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        this.dayStart = DateUtils2.toMillis(calendar) / 1000L;
        // 设置历史不可移动
        setMoveEnabled(isToday);
        // Only today's timeline refreshes, so past dates are fixed. applyScale then recomputes the
        // range and ticks for the new dayStart.
        applyScale(secondsPerScreen);
    }

    /**
     * 设置当前中心时间
     * 
     * @param timeSec 中心时间, 1970年1月1日零时后的秒
     */
    public void setCenterTime(long timeSec)
    {
        // Stored relative to dayStart, so later rescaling keeps this time centred.
        centerTime = timeSec - dayStart;
        scrollToTime(centerTime);
    }

    /**
     * 更新游标时间
     * 
     * @param timeSec 游标时间, 1970年1月1日零时后的秒
     */
    public void updateCursorTime(long timeSec)
    {
        LogUtils.debug("updateCursorSec sec: " + timeSec);

        // At most one update per second of wall-clock time is accepted; calls within 1000 ms of
        // the last accepted one are dropped.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCursorUpdate > 1000)
        {
            cursorTime = timeSec - dayStart;
            // The limit, maxTime minus half a screen, is the current position from updateRange:
            // now for today, otherwise the end of the chosen day.
            long maxPos = maxTime - secondsPerScreen / 2;
            if (cursorTime > maxPos)
            {
                cursorTime = maxPos;
            }

            // For past dates the timeline follows the cursor unless the user is touching it;
            // today's timeline is not moved here.
            if (!touching && !isToday)
            {
                scrollToTime(cursorTime);
            }
            lastCursorUpdate = currentTime;
            postInvalidate();
        }
    }

    /**
     * 判断时间是否在时间轴范围内
     * 
     * @param timeSec 时间, 1970年1月1日零时后的秒
     * @return 时间在时间轴范围内
     */
    public boolean isTimeVisible(long timeSec)
    {
        // Checks against the whole scrollable range, not only the part on screen.
        final long relTime = timeSec - dayStart;
        final long start = minTime;
        final long end = maxTime;

        return (start <= relTime && relTime <= end);
    }

    /**
     * 滚动到位置
     *
     * @param timeSec 时间
     */
    private void scrollToTime(long timeSec)
    {
        LogUtils.debug("centerSec:", Long.toString(timeSec));
        // Scrolls so the time lands in the middle of the screen.
        int dx = timeToX(timeSec) - screenWidth / 2;
        scrollTo(dx, 0);
    }

    /**
     * 绘制一天的数据段
     *
     * @param canvas 画布
     */
    private void drawRecords(Canvas canvas)
    {
        if (recordProvider == null)
        {
            return;
        }

        // The provider is asked in absolute seconds, and its segments are converted back to
        // relative time before mapping to x.
        final long startSec = this.viewStart + dayStart;
        final long endSec = this.viewEnd + dayStart;

        List<TimeSegment> segments = recordProvider.getRecordsBetween(startSec, endSec);

        for (TimeSegment segment : segments)
        {
            int startX = timeToX(segment.rBeginSec - dayStart);
            int endX = timeToX(segment.rEndSec - dayStart);

            // Segments narrower than a line are widened to lineWidth so short records stay
            // visible.
            if ((endX - startX) < lineWidth)
            {
                endX = startX + lineWidth;
            }

            segmentPaint.setColor(segment.color);
            // Filled from just below the top border down to the baseline.
            canvas.drawRect(startX, lineWidth, endX, timelineHeight, segmentPaint);
        }
    }

    /**
     * 应用缩放
     *
     * @param seconds 缩放时间
     */
    private void applyScale(int seconds)
    {
        flingInProgress = false;
        scrollPending = false;

        // A zero centerTime means nothing has been positioned yet. updateRange then sets it to the
        // current position, and the relayout and scroll at the end are skipped.
        boolean moveToCurrent = (centerTime == 0);

        secondsPerScreen = seconds;

        // Picks the level of the first threshold larger than secondsPerScreen; the thresholds line
        // up with the first six ZoomLevel values by index, and HOUR_1 applies from 11 hours up.
        // Example: 3600 is not below 480 or 1200 but is below 4200, giving MIN_1.
        zoomLevel = ZoomLevel.HOUR_1;
        ZoomLevel[] zoomLevels = ZoomLevel.values();
        for (int i = 0; i < ZOOM_THRESHOLDS.length; i++)
        {
            if (secondsPerScreen < ZOOM_THRESHOLDS[i])
            {
                zoomLevel = zoomLevels[i];
                break;
            }
        }

        // Pixels between ticks = screenWidth × tickSeconds / secondsPerScreen; with 1080 px, MIN_1
        // and one hour per screen that is 1080 × 60 / 3600 = 18.
        pixelsPerTick = (int) FloatMath.divideFloat(FloatMath.multiplyFloat(screenWidth, zoomLevel.tickSeconds), secondsPerScreen);
        updateRange();
        recalculateTicks();

        if (!moveToCurrent)
        {
            // The width depends on the scale, so layout is redone at once and the view is scrolled
            // to keep the previous centre time centred.
            forceLayout();
            layout(getLeft(), getTop(), getLeft() + getMeasureWidth(), getBottom());
            invalidate();
            scrollToTime(centerTime);
        }
    }

    /**
     * 按刷新间隔定时更新时间线
     */
    protected void startRefresh()
    {
        LogUtils.getCallerInfo();
        if (!moveEnabled)
        {
            return;
        }

        Handler handler = getHandler();
        if (handler != null)
        {
            // Removing before posting keeps at most one refresh pending.
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, refreshIntervalSec * 1000);
        }
    }

    protected void stopRefresh()
    {
        LogUtils.getCallerInfo();
        // Does nothing while movement is disabled, which is why setMoveEnabled calls it before
        // clearing the flag.
        if (!moveEnabled)
        {
            return;
        }

        Handler handler = getHandler();
        if (handler != null)
        {
            handler.removeCallbacks(refreshTask);
        }
    }

    private void updateRange()
    {
        long currentPos;
        if (isToday)
        {
            // For today the current position is now, counted from dayStart, so it is just over two
            // days in. For other dates it is three days after dayStart, the midnight that ends the
            // chosen day.
            long nowSec = System.currentTimeMillis() / 1000L - dayStart;
            currentPos = nowSec;
        }
        else
        {
            currentPos = SECONDS_PER_DAY * 3;
        }

        long start = currentPos - SECONDS_PER_DAY;

        // The range reaches one day back from the current position, plus half a screen at each end
        // so both ends can be scrolled to the centre. Its span, SECONDS_PER_DAY +
        // secondsPerScreen, matches getMeasureWidth: at one hour per screen and 1080 px, 90000 s
        // over 27000 px is 1080 px per hour.
        minTime = start - secondsPerScreen / 2;
        maxTime = currentPos + secondsPerScreen / 2;
        if (centerTime == 0)
        {
            centerTime = maxTime - secondsPerScreen / 2;
        }
    }

    /**
     * 重新计算刷新间隔
     */
    private void recalculateTicks()
    {
        // About the seconds per pixel, so for today the view refreshes roughly each time the
        // current position moves one pixel: 60 / 18 = 3 seconds in the example above, and never
        // below 1. Restarting the refresh applies the new interval.
        refreshIntervalSec = zoomLevel.tickSeconds / pixelsPerTick;
        if (refreshIntervalSec < 1)
        {
            refreshIntervalSec = 1;
        }

        stopRefresh();
        startRefresh();
    }

    /**
     * 滚动
     *
     * @param dx x轴滚动量
     * @param dy y轴滚动量
     */
    public final void smoothScrollBy(int dx, int dy)
    {
        LogUtils.getCallerInfo();
        if (touching)
        {
            // Marks the drag so finishScroll reports the new time once the finger lifts.
            scrollPending = true;
        }

        // Calls more than 250 ms apart animate over SCROLL_DURATION; closer calls, as during a
        // continuous drag, cancel any animation and jump directly so the view keeps up with the
        // finger.
        long duration = AnimationUtils.currentAnimationTimeMillis() - lastScrollTime;
        if (duration > 250)
        {
            scroller.startScroll(getScrollX(), getScrollY(), dx, 0, SCROLL_DURATION);
            if (Build.VERSION.SDK_INT >= 16)
            {
                postInvalidateOnAnimation();
            }
            else
            {
                postInvalidate();
            }
        }
        else
        {
            if (!scroller.isFinished())
            {
                scroller.abortAnimation();
            }
            scrollBy(dx, dy);
        }
        lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
    }

    public final void scrollToPoint(int x, int y)
    {
        LogUtils.getCallerInfo();

        // Turns the target offset into a delta for smoothScrollBy.
        int dx = x - getScrollX();
        int dy = y - getScrollY();
        smoothScrollBy(dx, dy);
    }

    /**
     * 惯性滑动
     *
     * @param vx x轴初速度
     */
    public void flingBy(int vx)
    {
        LogUtils.getCallerInfo();
        flingInProgress = true;
        // The fling is bounded to [0, getWidth()]; scrollTo then clamps further so a full screen
        // stays visible.
        scroller.fling(getScrollX(), getScrollY(), vx, 0, 0, getWidth(), 0, 0);
        if (Build.VERSION.SDK_INT >= 16)
        {
            postInvalidateOnAnimation();
        }
        else
        {
            postInvalidate();
        }
    }

    private void finishScroll()
    {
        LogUtils.getCallerInfo();
        // Reports once per settled movement: when a fling ends with no finger down, or when a
        // pending drag finds the finger lifted. The flags are cleared so later calls do not report
        // again.
        if (flingInProgress)
        {
            flingInProgress = false;
            scrollPending = false;
            if (!touching)
            {
                notifyTimeChanged();
            }
        }
        else if (scrollPending && (!touching))
        {
            scrollPending = false;
            notifyTimeChanged();
        }
    }

    private void init(Context context)
    {
        lineWidth = ScreenUtils.dp(1.0f);
        timelineHeight = ScreenUtils.dp(50.0f);
        // Defaults to one hour per screen at the device's full screen width.
        secondsPerScreen = SECONDS_PER_HOUR;
        screenWidth = ScreenUtils.screenWidth();
        tickSmall = ScreenUtils.dp(3.0f);
        tickMedium = ScreenUtils.dp(5.0f);
        tickLarge = ScreenUtils.dp(7.0f);

        Calendar now = Calendar.getInstance();
        // setDate runs before the paints and scroller exist; applyScale uses neither, and refresh
        // cannot start before the view is attached.
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        setFocusable(true);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(0xFF555555);
        labelPaint.setTextSize(ScreenUtils.dp(12.0f));

        linePaint = new Paint();
        segmentPaint = new Paint();

        playIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_time_line_play);

        scroller = new Scroller(context);
        GestureListener gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(context, gestureListener);
        scaleDetector = new ScaleGestureDetector(context, gestureListener);
        if (Build.VERSION.SDK_INT >= 19)
        {
            // Turns off double-tap-and-drag zooming, leaving two-finger pinch only.
            scaleDetector.setQuickScaleEnabled(false);
        }
    }

    private int getMeasureWidth()
    {
        // The view covers a day plus one screen: (86400 / secondsPerScreen + 1) × screenWidth. For
        // example, (24 + 1) × 1080 = 27000 px at one hour per screen.
        return (int) ((double) (FloatMath.divideFloat(MAX_SCALE, secondsPerScreen) + 1.0f) * screenWidth);
    }

    private int getMeasureHeight()
    {
        // The extra 22 dp below the baseline holds the ticks and labels.
        return timelineHeight + ScreenUtils.dp(22.0f);
    }

    /**
     * 通知时间改变
     */
    private void notifyTimeChanged()
    {
        if (this.timeSelectListener != null)
        {
            // Reports the absolute time under the centre pointer.
            this.timeSelectListener.onTimeSelected(this.dayStart + this.viewStart + secondsPerScreen / 2);
        }
    }

    /**
     * 将时间转换成x坐标
     *
     * @param time 需要转的时间
     * @return x轴坐标
     */
    private int timeToX(long time)
    {
        final long timeRange = maxTime - minTime;
        // Linear map of [minTime, maxTime] onto [0, getWidth()]; xToTime is its inverse,
        // truncating to whole seconds.
        return (int) FloatMath.divideFloat(FloatMath.multiplyFloat(time - minTime, getWidth()), timeRange);
    }

    private long xToTime(float x)
    {
        final long timeRange = maxTime - minTime;

        return minTime + (int) (x * timeRange / getWidth());
    }

    /**
     * 绘制刻度线和标签
     *
     * @param canvas 画布
     */
    private void drawTicks(Canvas canvas)
    {
        final int ticksSec = zoomLevel.tickSeconds;
        final long startTime = viewStart;
        final long endTime = viewEnd;

        // 计算第一个刻度的时间（向上取整到刻度边界）
        long firstTickTime = startTime + ticksSec - (startTime % ticksSec);

        // The first tick is the next multiple of the interval strictly after startTime: with 60 s
        // ticks, starts of 125 and 120 both give 180. tickIndex counts ticks from dayStart modulo
        // majorEvery, so labels stay on the same times whatever the scroll position.
        int tickIndex = (int) ((firstTickTime / ticksSec) % zoomLevel.majorEvery);
        // Converted to view coordinates by adding the scroll offset to the tick's distance into
        // the window.
        int tickX = (int) (((firstTickTime - startTime) * pixelsPerTick) / ticksSec) + getScrollX();

        // 绘制所有可见的刻度
        for (long currentTime = firstTickTime; currentTime < endTime; currentTime += ticksSec)
        {
            // With MIN_1 (minorEvery 5, majorEvery 10), ticks fall every minute, medium ticks
            // every 5 minutes and labelled large ticks every 10 minutes.
            int tickHeight = tickSmall;

            // 判断刻度类型
            if (tickIndex % zoomLevel.majorEvery == 0)
            {
                // 大刻度：带时间标签
                tickHeight = tickLarge;
                drawTimeLabel(canvas, currentTime, tickX);
            }
            else if (tickIndex % zoomLevel.minorEvery == 0)
            {
                // 中刻度
                tickHeight = tickMedium;
            }

            // 绘制刻度线
            canvas.drawLine(tickX, timelineHeight, tickX, timelineHeight + tickHeight, linePaint);

            tickX += pixelsPerTick;
            tickIndex++;
        }
    }

    private void drawTimeLabel(Canvas canvas, long timeValue, int centerX)
    {
        // 时间戳转小时分钟
        long secondsInDay = timeValue % SECONDS_PER_DAY;
        // Relative seconds modulo one day give the clock time because dayStart is a local
        // midnight: 209400 becomes 36600 s, 610 min, 10:10.
        int totalMinutes = (int) (secondsInDay / 60);
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;

        // 格式化为 HH:mm
        String timeText = String.format(Locale.getDefault(), "%02d:%02d", hours, minutes);

        // 计算文本位置（中心对齐）
        float textWidth = labelPaint.measureText(timeText);
        float x = centerX - textWidth / 2;
        // The label is centred on the tick, with its baseline one text size below the large tick.
        float y = timelineHeight + tickLarge + labelPaint.getTextSize();

        // 绘制时间标签
        canvas.drawText(timeText, x, y, labelPaint);
    }

    /**
     * One listener serves both detectors; drags and flings are ignored while a pinch is active.
     */
    private class GestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener implements GestureDetector.OnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            // Returning true on down lets the gesture detector deliver the later scroll and fling
            // callbacks.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e)
        {
            // do nothing
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            LogUtils.getCallerInfo();
            if (!scaleInProgress)
            {
                // distanceX is positive when the finger moves left, which scrolls toward later
                // times.
                smoothScrollBy((int) distanceX, 0);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            // do nothing
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            LogUtils.getCallerInfo();
            if (!scaleInProgress)
            {
                // The velocity is negated because the scroll offset moves opposite to the finger.
                flingBy(0 - (int) velocityX);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            LogUtils.getCallerInfo();
            if (!scaleInProgress)
            {
                scaleInProgress = true;
                // The first pinch step stops any running scroll or fling.
                scroller.forceFinished(true);
            }

            final float scaleFac = 1.0f - detector.getScaleFactor();
            // Changes of 1% or less return false, so the detector keeps accumulating the factor
            // until a step is larger.
            if (Math.abs(scaleFac) <= 0.01)
            {
                return false;
            }

            // The change is amplified by 1.5. Spreading the fingers by a factor of 1.1 gives 1.15,
            // and one hour per screen becomes 3600 / 1.15 ≈ 3130 seconds, a zoom in.
            float polishedScaleFactor = 1.0f - FloatMath.multiplyFloat(scaleFac, 1.5f);
            int newTimeRange = (int) (secondsPerScreen / polishedScaleFactor);
            setScale(newTimeRange);
            return true;
        }
    }

    /**
     * 可用时间段获取器
     */
    public interface TimeRecordProvider
    {
        /**
         * Takes and returns absolute seconds; each segment's color fills its rectangle.
         */
        List<TimeSegment> getRecordsBetween(long startTimeSec, long endTimeSec);
    }

    /**
     * 时间选择监听器
     */
    public interface OnTimeSelectListener
    {
        /**
         * 当中心时间改变时回调
         *
         * @param newCenterSec 新的中心时间, 1970年1月1日零时后的秒
         */
        void onCenterChanged(long newCenterSec);

        /**
         * 当时间选择改变后回调
         *
         * @param selectedSec 当前时间, 1970年1月1日零时后的秒
         */
        void onTimeSelected(long selectedSec);
    }

    /**
     * 缩放层级枚举
     */
    private enum ZoomLevel
    {
        /**
         * Per level, ticks and labels fall as follows. SEC_10 has medium ticks every 30 s and
         * labels every minute. MIN_5 has them every 15 and 30 minutes. HOUR_1 has them every 2 and
         * 4 hours.
         */
        SEC_10(10, 3, 2),   // 10秒粒度
        SEC_30(30, 2, 5),    // 30秒粒度
        MIN_1(60, 5, 2),     // 1分钟粒度
        MIN_5(300, 3, 2),   // 5分钟粒度
        MIN_10(600, 3, 2),  // 10分钟粒度
        MIN_30(1800, 2, 2),  // 30分钟粒度
        HOUR_1(3600, 2, 2); // 1小时粒度

        /**
         * 刻度间隔秒数
         */
        int tickSeconds;

        /**
         * 每隔多少刻度显示一个时间标签
         */
        int majorEvery;

        /**
         * 每隔多少刻度显示一个中刻度
         */
        int minorEvery;

        int majorMultiplier;

        ZoomLevel(int tickSeconds, int majorMultiplier, int minorMultiplier)
        {
            // The first multiplier becomes minorEvery, the second majorMultiplier, and majorEvery
            // is their product. For example, SEC_30(30, 2, 5) gives minorEvery 2 and majorEvery
            // 10: medium ticks each minute and labels each 5 minutes.
            this.tickSeconds = tickSeconds;
            this.minorEvery = majorMultiplier;
            this.majorMultiplier = minorMultiplier;
            this.majorEvery = this.minorEvery * this.majorMultiplier;
        }
    }
}
