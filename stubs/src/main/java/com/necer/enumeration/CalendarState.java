package com.necer.enumeration;

/**
 * Stand-in for NCalendar 5.x (com.necer.enumeration.CalendarState).
 */
public enum CalendarState {
    WEEK(100),
    MONTH(101);

    private final int value;

    CalendarState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
