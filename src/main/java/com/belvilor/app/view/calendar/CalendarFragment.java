/*
 * Shows a month-paging calendar and returns the day the user taps to the host activity. The
 * allowed range comes from two optional "yyyy-MM-dd" intent extras. When the pager reports a
 * click, the date is built as text and checked against that range with parseDate and isInRange. A
 * date inside the range is put into the result intent and the activity finishes; a date outside it
 * shows a toast with both bounds. Each month swipe sets the host activity's title to the displayed
 * year and month.
 */
package com.belvilor.app.view.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.lib.base.R;
import app.ui.image.ToastUtils;
import app.date.DateUtils;
import com.belvilor.app.core.base.BaseActivity;
import com.belvilor.app.core.base.BaseContentFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarFragment extends BaseContentFragment implements CalendarViewPager.OnMonthChangeListener,
		CalendarViewPager.OnDateClickListener
{
    public static final String EXTRA_CHOOSE_START = "extra_choose_start";

    public static final String EXTRA_CHOOSE_END = "extra_choose_end";

    public static final String EXTRA_DATE_PICKED = "extra_date_picked";

    private Date startDate;

    private Date endDate;

    @Override
    protected int getLayoutRes()
    {
        // onCreateView below inflates its own layout directly rather than going through this
        // value.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_date_select, container, false);

        CalendarViewPager calendarPager = (CalendarViewPager) view.findViewById(R.id.calendar_pager);
        calendarPager.setOnMonthChangeListener(this);
        calendarPager.setOnDateClickListener(this);

        FragmentActivity context = getActivity();
        Intent intent = getActivity().getIntent();

        if (intent != null)
        {
            String start = intent.getStringExtra(EXTRA_CHOOSE_START);
            String end = intent.getStringExtra(EXTRA_CHOOSE_END);

            // Both extras must be present, otherwise both bounds are cleared and every date is
            // accepted; a bound that fails to parse also ends up null and has the same effect in
            // isInRange.
            if ((start != null) && (end != null))
            {
                startDate = parseDate(start);
                endDate = parseDate(end);
            }
            else
            {
                startDate = endDate = null;
            }
        }

        LinearLayout indicator = (LinearLayout) view.findViewById(R.id.indicator);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1;

        // Adds one equal-width header cell per weekday label, all sharing the same weight-1 layout
        // params.
        String[] weeks = getResources().getStringArray(R.array.week_values);
        for (String week : weeks)
        {
            TextView weekView = new TextView(context);
            weekView.setText(week);
            weekView.setGravity(Gravity.CENTER);
            weekView.setTextColor(getResources().getColor(android.R.color.white));
            indicator.addView(weekView, lp);
        }
        return view;
    }

    @Override
    public void onDateClick(int year, int month, int day)
    {
        // The month arrives 1-based from the pager, so (2024, 3, 5) becomes "2024-03-05", the same
        // pattern parseDate reads back.
        String dateText = String.format(Locale.getDefault(), "%d-%02d-%02d", year, month, day);

        if (isInRange(dateText))
        {
            Intent data = new Intent();

            data.putExtra(EXTRA_DATE_PICKED, dateText);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
        else
        {
            // Only reached when both bounds are set and start is not after end, so formatDate
            // receives non-null dates here.
            String message = getString(R.string.date_pick_out_limit,
                DateUtils.formatDate(startDate, "MM月dd日"), DateUtils.formatDate(endDate, "MM月dd日"));
            ToastUtils.showMessage(getActivity(), message);
        }
    }

    @Override
    public void onMonthChanged(int year, int month)
    {
        BaseActivity context = getBaseActivity();
        if (context != null)
        {
            String title = String.format(Locale.getDefault(), "%d - %02d", year, month);
            context.setTitleText(title);
        }
    }

    private boolean isInRange(String text)
    {
        // No range, or a reversed range, accepts any date.
        if ((startDate == null) || (endDate == null) || (startDate.getTime() > endDate.getTime()))
        {
            return true;
        }

        boolean inRange = true;

        Date date = parseDate(text);
        // Both bounds are inclusive: all three dates are parsed to local midnight, so tapping the
        // end date itself passes; text that fails to parse is rejected.
        if ((date == null) || (startDate.getTime() > date.getTime()) || (date.getTime() > endDate.getTime()))
        {
            inRange = false;
        }
        return inRange;
    }

    private Date parseDate(String text)
    {
        // A new formatter is built per call; a parse failure is logged and turns into null instead
        // of an exception.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try
        {
            return dateFormat.parse(text);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
