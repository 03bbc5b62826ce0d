package e.r.f;

import com.necer.enumeration.CalendarState;

/**
 * Stand-in for NCalendar 5.x's CalendarState constants, under the obfuscated name
 * (e.r.f.b.WEEK/MONTH) that some callers use.
 */
public final class b {

    public static final CalendarState WEEK = CalendarState.WEEK;
    public static final CalendarState MONTH = CalendarState.MONTH;

    private b() {
    }
}
