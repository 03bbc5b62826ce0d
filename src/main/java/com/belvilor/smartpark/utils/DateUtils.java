package com.belvilor.smartpark.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text in a given pattern: parsing, the current time, weeks, months and offsets.
 * The pattern comes first, then the text.
 */
public final class DateUtils {

    private static final String DATE = "yyyy-MM-dd";

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    /** The text as a calendar; the current time when it does not parse. */
    public static Calendar parseDate(String pattern, String text) {
        Calendar calendar = Calendar.getInstance();
        if (text != null) {
            try {
                calendar.setTime(new SimpleDateFormat(pattern, Locale.getDefault()).parse(text));
            } catch (ParseException e) {
                // the current time stays
            }
        }
        return calendar;
    }

    public static Calendar toCalendar(String pattern, String text) {
        return parseDate(pattern, text);
    }

    private static String format(String pattern, Calendar calendar) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    /** A time in milliseconds as "yyyy-MM-dd HH:mm". */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** Name of a week day numbered 1 (Monday) to 7 (Sunday). */
    public static String getWeekDayName(Context context, Integer dayOfWeek) {
        if (dayOfWeek == null || dayOfWeek < 1 || dayOfWeek > 7) {
            return "";
        }
        Locale locale = context.getResources().getConfiguration().locale;
        return new DateFormatSymbols(locale).getWeekdays()[dayOfWeek % 7 + 1];
    }

    /** -1, 0 or 1 as the first calendar is before, at or after the second. */
    public static int compareDate(Calendar first, Calendar second) {
        return Integer.signum(first.compareTo(second));
    }

    public static int compareDates(Calendar first, Calendar second) {
        return compareDate(first, second);
    }

    public static String getCurrentDate() {
        return format(DATE, Calendar.getInstance());
    }

    public static String now() {
        return getCurrentDate();
    }

    public static String getCurrentTime() {
        return format(DATE_TIME, Calendar.getInstance());
    }

    public static String getCurrentTime(String pattern) {
        return format(pattern, Calendar.getInstance());
    }

    public static String formatCurrentTime(String pattern) {
        return getCurrentTime(pattern);
    }

    public static String convertFormat(String text, String fromPattern, String toPattern) {
        return format(toPattern, parseDate(fromPattern, text));
    }

    public static String convert(String text, String fromPattern, String toPattern) {
        return convertFormat(text, fromPattern, toPattern);
    }

    public static String addMonths(String pattern, String text, int months) {
        Calendar calendar = parseDate(pattern, text);
        calendar.add(Calendar.MONTH, months);
        return format(pattern, calendar);
    }

    public static String addDays(String pattern, String text, int days) {
        Calendar calendar = parseDate(pattern, text);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(pattern, calendar);
    }

    /** The time moved by whole days. */
    public static String offsetTime(String pattern, String text, int days) {
        return addDays(pattern, text, days);
    }

    /** Monday of the week of the date. */
    public static String getFirstDayOfWeek(String pattern, String text) {
        Calendar calendar = parseDate(pattern, text);
        int shift = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -shift);
        return format(pattern, calendar);
    }

    /** Sunday of the week of the date. */
    public static String getLastDayOfWeek(String pattern, String text) {
        return addDays(pattern, getFirstDayOfWeek(pattern, text), 6);
    }

    public static String getFirstDayOfMonth(String pattern, String text) {
        Calendar calendar = parseDate(pattern, text);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format(pattern, calendar);
    }

    public static String getLastDayOfMonth(String pattern, String text) {
        Calendar calendar = parseDate(pattern, text);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(pattern, calendar);
    }

    /** Whether a location text ("longitude,latitude") names a place. */
    public static boolean isValidLocation(String location) {
        return !TextUtils.isEmpty(location) && location.contains(",");
    }
}
