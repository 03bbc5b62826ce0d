package com.necer.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.necer.enumeration.CalendarState;
import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnCalendarStateChangedListener;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;

/**
 * Stand-in for NCalendar 5.x (com.necer.calendar.BaseCalendar): a month or week grid of days with
 * arrows to page; a tap selects a day. The listener hears every selection and page change (with
 * the selected day, or null when the page holds none) and, once, the initial date.
 */
public class BaseCalendar extends LinearLayout {

    private final TextView title;
    private final LinearLayout rows;
    private LocalDate selected;
    private LocalDate pivot = LocalDate.now();
    private CalendarState state = CalendarState.MONTH;
    private CheckModel checkModel = CheckModel.SINGLE_DEFAULT_CHECKED;
    private OnCalendarChangedListener changedListener;
    private OnCalendarStateChangedListener stateListener;

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        TextView prev = cell("<");
        TextView next = cell(">");
        title = cell("");
        prev.setOnClickListener(v -> page(-1));
        next.setOnClickListener(v -> page(1));
        bar.addView(prev, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        bar.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows);
        selected = pivot;
        render();
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 12, 0, 12);
        view.setText(text);
        return view;
    }

    /** yyyy-MM-dd */
    public void setInitializeDate(String date) {
        try {
            pivot = LocalDate.parse(date);
            selected = pivot;
        } catch (DateTimeParseException | NullPointerException ignored) {
        }
        render();
    }

    public void setWeekHoldEnable(boolean enable) {
    }

    public void setCheckMode(CheckModel model) {
        checkModel = model;
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        changedListener = listener;
        post(() -> notifyChanged(DateChangeBehavior.INITIALIZE));
    }

    public void setOnCalendarStateChangedListener(OnCalendarStateChangedListener listener) {
        stateListener = listener;
    }

    public void toWeek() {
        setState(CalendarState.WEEK);
    }

    public void toMonth() {
        setState(CalendarState.MONTH);
    }

    private void setState(CalendarState newState) {
        if (state != newState) {
            state = newState;
            render();
            if (stateListener != null) {
                stateListener.onCalendarStateChange(state);
            }
        }
    }

    private void page(int step) {
        pivot = state == CalendarState.WEEK ? pivot.plusWeeks(step) : pivot.plusMonths(step).withDayOfMonth(1);
        if (checkModel == CheckModel.SINGLE_DEFAULT_CHECKED) {
            selected = pivot;
        }
        render();
        notifyChanged(DateChangeBehavior.PAGE);
    }

    private void select(LocalDate date) {
        selected = date;
        pivot = date;
        render();
        notifyChanged(DateChangeBehavior.CLICK);
    }

    private void notifyChanged(DateChangeBehavior behavior) {
        if (changedListener != null) {
            LocalDate shown = selected != null && onPage(selected) ? selected : null;
            changedListener.onCalendarChange(this, pivot.getYear(), pivot.getMonthValue(), shown, behavior);
        }
    }

    private boolean onPage(LocalDate date) {
        if (state == CalendarState.WEEK) {
            LocalDate start = pivot.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
            return !date.isBefore(start) && date.isBefore(start.plusDays(7));
        }
        return date.getYear() == pivot.getYear() && date.getMonth() == pivot.getMonth();
    }

    private void render() {
        title.setText(String.format("%d-%02d", pivot.getYear(), pivot.getMonthValue()));
        rows.removeAllViews();
        LocalDate first = state == CalendarState.WEEK ? pivot : pivot.withDayOfMonth(1);
        LocalDate start = first.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        int weeks = state == CalendarState.WEEK ? 1
                : (int) ((pivot.withDayOfMonth(pivot.lengthOfMonth()).toEpochDay() - start.toEpochDay()) / 7 + 1);
        for (int w = 0; w < weeks; w++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int d = 0; d < 7; d++) {
                LocalDate day = start.plusDays(w * 7L + d);
                TextView cell = cell(String.valueOf(day.getDayOfMonth()));
                boolean inMonth = state == CalendarState.WEEK || day.getMonth() == pivot.getMonth();
                cell.setTextColor(day.equals(selected) ? Color.WHITE : inMonth ? Color.BLACK : Color.LTGRAY);
                cell.setBackgroundColor(day.equals(selected) ? Color.rgb(0x33, 0x99, 0xff) : Color.TRANSPARENT);
                cell.setOnClickListener(v -> select(day));
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            rows.addView(row);
        }
    }
}
