package com.necer.listener;

import com.necer.calendar.BaseCalendar;
import com.necer.enumeration.DateChangeBehavior;

import java.time.LocalDate;

/**
 * Stand-in for NCalendar 5.x (com.necer.listener.OnCalendarChangedListener); the date is null
 * when none is selected. NCalendar's joda LocalDate is java.time's here (same toString form).
 */
public interface OnCalendarChangedListener {

    void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate, DateChangeBehavior behavior);
}
