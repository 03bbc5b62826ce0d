/*
 * Lays out one month as a seven-column grid of day cells, each showing the day number and its
 * lunar date. setCalendar builds a DayItem for every day of the month, layoutDates places each one
 * by weekday and week row, and createDateView inflates and binds the cell. Each DayItem is stored
 * as its cell's view tag, which is how clicks and applyHighlights recover it. Today's cell is
 * highlighted, and a tap passes the cell's day of month to the DayClickListener.
 */
package com.belvilor.app.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import app.lib.base.R;
import app.file.LogUtils;
import app.ui.image.ScreenUtils;
import app.date.DateUtils;
import app.date.LunarDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarMonthView extends GridLayout implements View.OnClickListener
{
    private static final int DAYS_PER_WEEK = 7;

    private int cellSize;

    private DayClickListener itemClickListener;

    public CalendarMonthView(Context context)
    {
        this(context, null);
    }

    public CalendarMonthView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CalendarMonthView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        setColumnCount(DAYS_PER_WEEK);

        // Fields are still zero when the constructor body runs, so this always sets the size: e.g.
        // a 1080 px wide screen gives 1080 / 7 = 154 px square cells.
        if (cellSize <= 0)
        {
            cellSize = ScreenUtils.getScreenWidth() / DAYS_PER_WEEK;
        }
    }

    /**
     * Highlight keys are 1-based days of the month; child i is day i + 1 because cells are added
     * in day order, and a missing key reads as 0 and is skipped.
     */
    public void applyHighlights(SparseIntArray highlights)
    {
        if ((highlights == null) || (highlights.size() == 0))
        {
            return;
        }

        for (int i = 0; i < getChildCount(); i++)
        {
            int drawable = highlights.get(i + 1);
            if (drawable <= 0)
            {
                continue;
            }

            View view = getChildAt(i);
            DayItem viewItem = (DayItem) view.getTag();

            // Only cells with a negative dayOffset are recoloured and given the drawable; every
            // matching cell is still logged.
            if (viewItem.dayOffset < 0)
            {
                int color = Color.WHITE;
                viewItem.dateText.setTextColor(color);
                viewItem.lunarText.setTextColor(color);
                view.setBackgroundResource(drawable);
            }

            LogUtils.debug("date:" + viewItem.dayOfMonth);
        }
    }

    @Override
    public void onClick(View v)
    {
        DayItem day = (DayItem) v.getTag();

        if (itemClickListener != null)
        {
            itemClickListener.onItemClick(day.dayOfMonth);
        }
    }

    /**
     * Mutates the passed calendar: it is moved to day 1 and ends on the first day of the following
     * month, so callers should pass an instance they can discard.
     */
    public void setCalendar(Calendar calendar)
    {
        LogUtils.debug("Enter");

        Calendar today = Calendar.getInstance();
        List<DayItem> dates = new ArrayList<>();

        int month = calendar.get(Calendar.MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // Adds the current day, then advances, stopping once the month changes: a non-leap
        // February yields 28 items.
        do
        {
            DayItem date = new DayItem(calendar);
            date.dayOffset = DateUtils.daysBetween(calendar, today);
            dates.add(date);

            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        while (month == calendar.get(Calendar.MONTH));

        layoutDates(dates);

        LogUtils.debug("Leave");
    }

    public void setOnItemClickListener(DayClickListener listener)
    {
        itemClickListener = listener;
    }

    private void layoutDates(List<DayItem> dates)
    {
        LogUtils.debug("Enter");

        // Clearing first lets setCalendar be called again without stacking cells from the previous
        // month.
        removeAllViews();

        if (dates.isEmpty())
        {
            return;
        }

        int firstWeekDay = dates.get(0).weekday;

        for (DayItem date : dates)
        {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so Sunday is column 0. If the 1st is a
            // Wednesday (4), day 1 goes to row (1+4-2)/7 = 0 and day 5, a Sunday, goes to row
            // (5+2)/7 = 1, column 0.
            Spec row = GridLayout.spec((date.dayOfMonth + firstWeekDay - 2) / DAYS_PER_WEEK);
            Spec column = GridLayout.spec(date.weekday - 1);

            LayoutParams params = new LayoutParams(row, column);
            params.height = cellSize;
            params.width = cellSize;
            params.setMargins(0, 10, 0, 10);

            View view = createDateView(date);
            addView(view, params);
        }

        LogUtils.debug("Leave");
    }

    private View createDateView(DayItem dayItem)
    {
        View view = View.inflate(getContext(), R.layout.view_calendar_date, null);

        if (dayItem != null)
        {
            view.setTag(dayItem);
            dayItem.dateText = (TextView) view.findViewById(R.id.date);
            dayItem.lunarText = (TextView) view.findViewById(R.id.cn_date);

            dayItem.dateText.setText(String.valueOf(dayItem.dayOfMonth));
            dayItem.lunarText.setText(dayItem.lunarDate);

            // A zero offset from daysBetween marks today.
            if (dayItem.dayOffset == 0)
            {
                int color = Color.WHITE;

                // highlight current day
                dayItem.dateText.setTextColor(color);
                dayItem.lunarText.setTextColor(color);
                view.setBackgroundResource(R.drawable.bg_date_today);
            }

            view.setOnClickListener(this);
        }

        return view;
    }

    /**
     * 日期单击监听
     *
     */
    public interface DayClickListener
    {
        void onItemClick(int day);
    }

    /**
     * Holds one cell's date data and its two text views; it is reached through the cell's tag.
     */
    class DayItem
    {
        int dayOfMonth;

        int weekday;

        String lunarDate;

        /**
         * Result of DateUtils.daysBetween(this day, today); 0 means today, and applyHighlights
         * only acts on negative values.
         */
        int dayOffset;

        TextView dateText;

        TextView lunarText;

        DayItem(Calendar calendar)
        {
            this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            this.weekday = calendar.get(Calendar.DAY_OF_WEEK);

            this.lunarDate = new LunarDate(calendar).toString();
        }
    }
}
