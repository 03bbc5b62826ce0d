package app.support;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类.
 */
public class DateUtils {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String TAG = "DateUtils";

    /**
     * Format date string.
     *
     * @param date    the date
     * @param pattern the pattern
     * @return the string
     */
    public static String format(Date date, String pattern) {
        // Null input is logged and gives an empty string instead of an exception.
        if (pattern == null || date == null) {
            Log.e(TAG, "param is null");
            return "";
        }
        // A new formatter per call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(date);
    }

    /**
     * Compare int.
     *
     * @param source the source
     * @param target the target
     * @return the int
     */
    public static int compare(Calendar source, Calendar target) {
        // A null on either side counts as equal, so the result cannot separate null from equal
        // times.
        if (source == null || target == null) {
            return 0;
        }
        // Negative when source is earlier than target, positive when it is later.
        return source.compareTo(target);
    }

    /**
     * Parse calendar from string.
     *
     * @param pattern the pattern
     * @param str     the str
     * @return the calendar
     */
    public static Calendar parseCalendar(String pattern, String str) {
        // Returns null only when parsing fails. A null pattern or str throws instead.
        Calendar calendar;
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            calendar = Calendar.getInstance();
            calendar.setTime(simpleDateFormat.parse(str));
        } catch (ParseException e) {
            Log.e(TAG, "calendarFrom: ");
            return null;
        }
        return calendar;
    }
}
