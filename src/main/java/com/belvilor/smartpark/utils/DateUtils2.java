package com.belvilor.smartpark.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and day arithmetic on dates and calendars.
 */
public final class DateUtils2 {

    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static final String FILE_STAMP = "yyyyMMddHHmmssSSS";

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private DateUtils2() {
    }

    public static String formatDate(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String format(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    /** A time stamp for file names. */
    public static String format(Date date) {
        return formatDate(date, FILE_STAMP);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss"; null when the text does not parse. */
    public static Date parseDate(String text) {
        try {
            return text == null ? null : new SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time; 0 when it does not parse. */
    public static long parseMillis(String text) {
        Date date = parseDate(text);
        return date == null ? 0L : date.getTime();
    }

    /** The text in the new pattern; the text unchanged when it does not parse. */
    public static String convertFormat(String text, String fromPattern, String toPattern) {
        return text == null ? "" : app.date.DateUtils.convertDatePattern(text, fromPattern, toPattern);
    }

    public static String reformatDate(String text, String fromPattern, String toPattern) {
        return convertFormat(text, fromPattern, toPattern);
    }

    /**
     * A part of a "yyyy-MM-dd HH:mm:ss" text: 1 the year, 5 "MM-dd", 6 "yyyy-MM-dd"; any other
     * segment, or a text too short for it, gives the text itself.
     */
    public static String getDateSegment(String text, int segment) {
        if (text == null || text.length() < 10) {
            return text == null ? "" : text;
        }
        switch (segment) {
            case 1:
                return text.substring(0, 4);
            case 5:
                return text.substring(5, 10);
            case 6:
                return text.substring(0, 10);
            default:
                return text;
        }
    }

    /** Whole days by which the first calendar's day is after the second's (the sign of app.date.DateUtils.daysBetween). */
    public static int daysBetween(Calendar from, Calendar to) {
        return (int) Math.round((startOfDay(from) - startOfDay(to)) / (double) DAY_MS);
    }

    /** Compares the days of two calendars: below, at or above 0. */
    public static int compareDate(Calendar first, Calendar second) {
        return Long.compare(startOfDay(first), startOfDay(second));
    }

    /** Midnight of the calendar's day. */
    public static long toMillis(Calendar calendar) {
        return startOfDay(calendar);
    }

    /** Midnight of the given day; the month counts from 0 and overflowing days roll over. */
    public static long toMillis(Calendar calendar, int year, int month, int day) {
        calendar.clear();
        calendar.set(year, month, day, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    public static long getDateMillis(Calendar calendar, int year, int month, int day) {
        return toMillis(calendar, year, month, day);
    }

    public static long getDayMillis(Calendar calendar, int year, int month, int day) {
        return toMillis(calendar, year, month, day);
    }

    public static long getTimeInMillis(Calendar calendar, int year, int month, int day) {
        return toMillis(calendar, year, month, day);
    }

    public static long toDayStartMillis(Calendar calendar, int year, int month, int day) {
        return toMillis(calendar, year, month, day);
    }

    private static long startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
