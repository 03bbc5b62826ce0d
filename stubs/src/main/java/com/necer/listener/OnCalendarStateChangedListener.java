package com.necer.listener;

import com.necer.enumeration.CalendarState;

/**
 * Stand-in for NCalendar 5.x (com.necer.listener.OnCalendarStateChangedListener).
 */
public interface OnCalendarStateChangedListener {

    void onCalendarStateChange(CalendarState calendarState);
}
