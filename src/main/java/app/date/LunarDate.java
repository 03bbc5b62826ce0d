/*
 * Converts a Gregorian calendar day into a lunar year, month, day and leap flag by counting days
 * from 1900-01-31 and walking through per-year data in LUNAR_INFO. The constructor first subtracts
 * whole lunar years, then months, placing each leap month right after the ordinary month it
 * repeats. daysInMonth, leapMonth, leapDays and daysInYear each read one year's entry. toString
 * turns the result into a short Chinese label.
 */
package app.date;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A Chinese lunar date converted from a Gregorian one, for the years 1900 to 2049.
 */
public class LunarDate {

    /**
     * One entry a year from 1900: bits 0-3 the leap month (0 none), bits 4-15 the sizes of months
     * 12 down to 1 (set = 30 days), bit 16 the size of the leap month.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5d0, 0x14573, 0x052d0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b5a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04bd7, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0};

    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public int year;
    public int month;
    public int day;
    public boolean leap;

    public LunarDate(Calendar calendar) {
        // Both dates are built in UTC with only year, month and day set, so their millisecond
        // difference is a whole number of days with no time-of-day or daylight-saving shift.
        // Dividing by 86400000 gives the days since the base date; for example, 1900-02-01 gives
        // 1.
        Calendar base = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        base.clear();
        base.set(1900, Calendar.JANUARY, 31);
        Calendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        date.clear();
        date.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        int offset = (int) ((date.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);

        int y = 1900;
        // Subtracts whole lunar years while the offset still covers one; the bound of 2050 keeps
        // the index within the table's entries.
        while (y < 2050 && offset >= daysInYear(y)) {
            offset -= daysInYear(y);
            y++;
        }
        int leapMonth = leapMonth(y);
        int m = 1;
        boolean isLeap = false;
        // Walks the months in order. After ordinary month m equals leapMonth, the next pass uses
        // leapDays with the same m, then moves to m + 1. Example with leap month 4: 1, 2, 3, 4,
        // leap 4, 5, and so on.
        while (m <= 12) {
            int days = isLeap ? leapDays(y) : daysInMonth(y, m);
            if (offset < days) {
                break;
            }
            offset -= days;
            if (m == leapMonth && !isLeap) {
                isLeap = true;
            } else {
                isLeap = false;
                m++;
            }
        }
        year = y;
        month = m;
        // The remaining offset is zero-based within the month, so an offset of 0 gives day 1.
        day = offset + 1;
        leap = isLeap;
    }

    /** Days (29 or 30) of an ordinary lunar month. */
    public static int daysInMonth(int year, int month) {
        // Month 1 tests bit 15 (0x8000) and month 12 tests bit 4 (0x10); a set bit means 30 days.
        return (LUNAR_INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int leapMonth(int year) {
        return LUNAR_INFO[year - 1900] & 0xf;
    }

    private static int leapDays(int year) {
        if (leapMonth(year) == 0) {
            return 0;
        }
        // Bit 16 chooses 30 rather than 29 days for the leap month.
        return (LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int daysInYear(int year) {
        // 348 is twelve 29-day months. The loop checks bits 15 down to 4, stopping before 0x8, and
        // adds one day for each 30-day month; the leap month's days are then added.
        int sum = 348;
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((LUNAR_INFO[year - 1900] & bit) != 0) {
                sum++;
            }
        }
        return sum + leapDays(year);
    }

    /** The month name on the first day of a month ("正月", "闰四月"), else the day name ("初二"). */
    @Override
    public String toString() {
        if (day == 1) {
            return (leap ? "闰" : "") + MONTH_NAMES[month - 1] + "月";
        }
        // Days 10 and 20 need fixed names because the general rule below would give 十十 and 廿十.
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // The tens digit picks the prefix and (day - 1) % 10 picks the unit: 2 gives 初二, 15 gives
        // 十五 and 21 gives 廿一.
        return DAY_TENS[day / 10] + DAY_UNITS[(day - 1) % 10];
    }
}
