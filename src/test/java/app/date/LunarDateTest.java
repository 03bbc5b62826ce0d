/*
 * Converts Gregorian days to lunar year, month and day through LunarDate, and checks its toString
 * and FestivalUtils' festival names on dates around a new year and a leap month.
 */
package app.date;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

/** Gregorian days become lunar dates, and the calendar names the festivals. */
public class LunarDateTest {

    /**
     * GregorianCalendar counts months from 0, so the familiar month m is passed as m - 1.
     */
    private static LunarDate lunar(int y, int m, int d) {
        return new LunarDate(new GregorianCalendar(y, m - 1, d));
    }

    @Test public void springFestivalIsTheFirstDayOfTheFirstMonth() {
        LunarDate d = lunar(2024, 2, 10);
        assertEquals(2024, d.year);
        assertEquals(1, d.month);
        assertEquals(1, d.day);
        assertEquals("正月", d.toString());
        assertEquals("春节", FestivalUtils.getLunarFestival(d));
    }

    @Test public void eveFallsOnTheLastDayOfTheTwelfthMonth() {
        LunarDate d = lunar(2024, 2, 9);
        // The day before the new year still belongs to month 12 of the previous lunar year, so its
        // day equals that month's length, daysInMonth(2023, 12).
        assertEquals(12, d.month);
        assertEquals(LunarDate.daysInMonth(2023, 12), d.day);
        assertEquals("除夕", FestivalUtils.getLunarFestival(d));
    }

    @Test public void leapMonthsAreCountedOnce() {
        // 2023 has a leap second month, from 2023-03-22; the third month starts 2023-04-20.
        LunarDate d = lunar(2023, 3, 22);
        // The leap month reports month 2 again, and only toString marks it as the leap one.
        assertEquals(2, d.month);
        assertEquals(1, d.day);
        assertEquals("闰二月", d.toString());
        // The month after the leap month is numbered 3, so the leap month takes no number of its
        // own.
        assertEquals(3, lunar(2023, 4, 20).month);
        assertEquals(1, lunar(2023, 4, 20).day);
        // On these first days toString gives a month's name; on 2023-05-28 it gives a day's name
        // instead.
        assertEquals("初十", lunar(2023, 5, 28).toString());
        assertEquals(4, lunar(2023, 5, 19).month);
    }
}
