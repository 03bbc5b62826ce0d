/*
 * Pages through months, one CalendarMonthView per page position. Positions are month indexes
 * counted from January 2000. currentPosition stores the position of the month that was current at
 * setup, and every page is turned back into a month by adding (position - currentPosition) months
 * to the present date. The adapter creates month views on demand and caches them in pageViews. It
 * also converts a day-of-month click into year, 1-based month and day for the OnDateClickListener.
 * Page selection, and a delayed call after the month listener is set, report the shown month.
 */
package com.belvilor.app.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.file.LogUtils;
import com.belvilor.app.view.widget.SetHeader;

import java.util.Calendar;

/**
 * 显示月日历切换的Pager控件
 *
 */
public class CalendarViewPager extends SetHeader
{
    private static final int BASE_YEAR = 2000;

    private static final int MAX_YEAR = 2050;

    /**
     * 600 pages cover 50 years of 12 months starting at BASE_YEAR.
     */
    private static final int PAGE_COUNT = 600;

    /**
     * E.g. March 2024 gives (2024-2000)*12 + 2 = 290; this is both the initial page and the anchor
     * for every position-to-month conversion.
     */
    private int currentPosition;

    private SparseArray<CalendarMonthView> pageViews;

    private OnDateClickListener dateClickListener;

    private OnMonthChangeListener monthChangeListener;

    public CalendarViewPager(Context context)
    {
        this(context, null);
    }

    public CalendarViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPager();
    }

    private void initPager()
    {
        // With an offscreen limit of 1, at most the current page and its two neighbours are alive
        // and cached.
        pageViews = new SparseArray<>(3);

        setOffscreenPageLimit(1);
        setAdapter(new MonthPagerAdapter());

        Calendar calendar = Calendar.getInstance();
        currentPosition = (calendar.get(Calendar.YEAR) - BASE_YEAR) * 12 + calendar.get(Calendar.MONTH);
        setCurrentItem(currentPosition);

        setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                notifyMonthChanged(position);
            }
        });
    }

    public CalendarMonthView getCurrentView()
    {
        return pageViews.get(getCurrentItem());
    }

    /**
     * 设置日期点击监听
     * <p>
     * 日历的每一天点击触发
     *
     * @param listener 点击监听器
     */
    public void setOnDateClickListener(OnDateClickListener listener)
    {
        dateClickListener = listener;
    }

    /**
     * 设置每月滑动监听
     * <p>
     * 当日历滑动到该月时触发
     *
     * @param listener 滑动监听器
     */
    public void setOnMonthChangeListener(OnMonthChangeListener listener)
    {
        monthChangeListener = listener;

        // 无论是否变化，对外界而言都应该当前月份有变化
        postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs 100 ms later on the view's queue and reports whatever page is current then,
                // so the caller gets the initial month without a swipe.
                notifyMonthChanged(getCurrentItem());
            }
        }, 100);
    }

    private void notifyMonthChanged(int position)
    {
        if (monthChangeListener != null)
        {
            Calendar calendar = Calendar.getInstance();
            // With currentPosition 290 (March 2024), position 292 adds two months to now, giving
            // May 2024 and onMonthChanged(2024, 5); Calendar.MONTH is 0-based, hence the +1.
            calendar.add(Calendar.MONTH, position - currentPosition);
            monthChangeListener.onMonthChanged(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        }
    }

    /**
     * 日历月变化监听
     *
     */
    public interface OnMonthChangeListener
    {
        void onMonthChanged(int year, int month);
    }

    /**
     * 日历日期点击监听
     *
     */
    public interface OnDateClickListener
    {
        void onDateClick(int year, int month, int day);
    }

    private class MonthPagerAdapter extends PagerAdapter implements CalendarMonthView.DayClickListener
    {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            LogUtils.debug("destroyItem position: " + position);

            CalendarMonthView monthView = (CalendarMonthView) object;
            monthView.setOnItemClickListener(null);
            container.removeView((View) object);

            // Dropping the cached view makes getCurrentView return null for pages that have been
            // destroyed.
            pageViews.remove(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            LogUtils.debug("instantiateItem position: " + position);

            CalendarMonthView monthView = new CalendarMonthView(getContext());
            monthView.setOnItemClickListener(this);

            Calendar calendar = Calendar.getInstance();
            // Uses the same offset arithmetic as notifyMonthChanged, on a fresh Calendar because
            // setCalendar mutates what it receives.
            calendar.add(Calendar.MONTH, position - currentPosition);
            monthView.setCalendar(calendar);

            container.addView(monthView);
            pageViews.put(position, monthView);

            return monthView;
        }

        @Override
        public void onItemClick(int day)
        {
            if (dateClickListener != null)
            {
                Calendar calendar = Calendar.getInstance();
                // The month comes from the current page, not from the view that raised the click.
                calendar.add(Calendar.MONTH, getCurrentItem() - currentPosition);
                dateClickListener.onDateClick(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, day);
            }
        }

        @Override
        public int getCount()
        {
            return PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object o)
        {
            // Each page object is its own view.
            return view == o;
        }
    }
}
