/*
 * Parses, formats and compares date-time text, mostly in yyyy-MM-dd HH:mm:ss form, and Calendar
 * values. String parsing goes through parseToMillis, which returns 0 on empty or unparseable
 * input. As a result formatParsedTime, reformatDateTime and addSeconds carry on from epoch 0
 * instead of failing. Each formatter is built per call in the default locale, and times follow the
 * default time zone. Calendar helpers take zero-based months, and truncateToDay and toEpochMillis
 * change the Calendar they are given.
 */
package app.date;

import app.device.StringUtils;
import app.file.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static final int SECONDS_PER_MINUTE = 60;
	/**
	 * 86,400,000 ms. daysBetween divides by it and rounds, so a 23- or 25-hour day across a
	 * daylight-saving change still counts as one.
	 */
	public static final long MILLIS_PER_DAY = 24L * SECONDS_PER_MINUTE *
	                                          SECONDS_PER_MINUTE * 1000;
	public static final String DATE_PATTERN = "yyyy-MM-dd";
	public static final String COMPACT_DATETIME_PATTERN = "yyyyMMddHHmmss";
	public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static final String CHINESE_DATE_PATTERN = "yyyy年MM月dd日";
	public static final String CHINESE_DATETIME_PATTERN = "yyyy年MM月dd日HH时mm分";

	public static String formatDuration(int second) {
		return formatDuration(second, true);
	}

	public static boolean isDate(String time) {
		return !StringUtils.isEmpty(time) && time.matches("^\\d{4}[\\-]\\d{2}[\\-]\\d{2}$");
	}

	public static boolean isTime(String time) {
		return !StringUtils.isEmpty(time) && time.matches("^\\d{2}[:]\\d{2}$");
	}

	public static long parseDateTimeMillis(String time) {
		return parseToMillis(time, DATETIME_PATTERN);
	}

	/**
	 * @param hideZeroHour 为true且小时为0时只输出"分:秒"
	 */
	public static String formatDuration(int second, boolean hideZeroHour) {
		// Splits the total. For 3725: seconds 3725 % 60 = 5, minutes 62 % 60 = 2, hours 62 / 60 =
		// 1, giving "01:02:05". Hours are not capped, so 90000 gives 25:00:00.
		int seconds = second % SECONDS_PER_MINUTE;
		int minutes = (second / SECONDS_PER_MINUTE) % SECONDS_PER_MINUTE;
		int hours = (second / SECONDS_PER_MINUTE) / SECONDS_PER_MINUTE;
		if (!hideZeroHour || hours != 0) {
			return String.format(Locale.getDefault(), "%02d:%02d:%02d",
					hours, minutes, seconds);
		}
		return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
	}

	public static String reformatDateTime(String date, String pattern) {
		return formatParsedTime(date, DATETIME_PATTERN, pattern);
	}

	/**
	 * 将指定格式的时间字符串转换为UTC毫秒数
	 *
	 * @param time    时间字符串
	 * @param pattern 解析模板
	 * @return 毫秒数，为空或解析失败时返回0
	 */
	public static long parseToMillis(String time, String pattern) {
		// Empty input skips parsing and returns 0, so 0 is also the failure value and cannot be
		// told apart from the epoch itself.
		if (!StringUtils.isEmpty(time)) {
			// Cuts extra trailing text to the pattern's length, so a yyyy-MM-dd HH:mm:ss value
			// followed by ".123" is read as its first 19 characters.
			if (time.length() > pattern.length()) {
				time = time.substring(0, pattern.length());
			}
			Calendar instance = Calendar.getInstance();
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
				Date date = dateFormat.parse(time);
				instance.setTime(date);
				return instance.getTimeInMillis();
			} catch (ParseException e) {
				LogUtils.logException(e);
			}
		}
		return 0;
	}

	/**
	 * Unlike parseToMillis, a parse failure returns the input string unchanged rather than an
	 * epoch-0 value.
	 */
	public static String convertDatePattern(String date, String sourcePattern, String targetPattern) {
		SimpleDateFormat formatter = new SimpleDateFormat(sourcePattern, Locale.getDefault());
		Date dt;
		try {
			dt = formatter.parse(date);
		} catch (ParseException e) {
			return date;
		}
		return new SimpleDateFormat(targetPattern, Locale.getDefault()).format(dt);
	}

	/**
	 * Never returns null here, because a Date is always built. A failed parse comes out as epoch 0
	 * written in targetPattern.
	 */
	public static String formatParsedTime(String source, String sourcePattern, String targetPattern) {
		Date date = new Date(parseToMillis(source, sourcePattern));
		return formatDate(date, targetPattern);
	}

	/**
	 * Null time or zero seconds returns the input untouched. Otherwise the result is re-formatted,
	 * so any text past 19 characters is dropped, and an unparseable time starts from epoch 0.
	 */
	public static String addSeconds(String time, int seconds) {
		String target = time;
		if (time != null && seconds != 0) {
			long timeInMillis = parseDateTimeMillis(time);
			timeInMillis += seconds * 1000L;
			target = formatDate(new Date(timeInMillis), DATETIME_PATTERN);
		}
		return target;
	}

	public static String formatDateTime(Date date) {
		return formatDate(date, DATETIME_PATTERN);
	}

	public static boolean isLeapYear(int year) {
		return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
	}

	/**
	 * A null date or pattern logs an error and returns an empty string instead of throwing.
	 */
	public static String formatDate(Date date, String pattern) {
		String str = "";
		if (pattern == null || date == null) {
			LogUtils.error("param is null");
			return str;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		str = sdf.format(date);
		return str;
	}

	/**
	 * Check if the [year,month,day] equals today
	 */
	public static boolean isToday(int year, int month, int day) {
		// month is compared with Calendar.MONTH, so it must be zero-based: January is 0.
		Calendar instance = Calendar.getInstance();
		return year == instance.get(Calendar.YEAR) && month == instance.get(Calendar.MONTH)
		       && day == instance.get(Calendar.DAY_OF_MONTH);
	}

	public static String formatCalendarDate(Calendar ca) {
		return formatCalendar(ca, "%d-%02d-%02d");
	}

	/**
	 * Takes a zero-based month as Calendar.MONTH gives it: month 0, day 5 prints as yyyy-01-05.
	 */
	public static String formatDateParts(int year, int month, int day) {
		return String.format(Locale.getDefault(), "%d-%02d-%02d", year, month + 1, day);
	}

	public static long toEpochSeconds(Calendar calendar, int year, int month, int dayOfMonth) {
		return toEpochMillis(calendar, year, month, dayOfMonth) / 1000;
	}

	public static String formatCalendar(Calendar ca, String pattern) {
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH) + 1;
		int day = ca.get(Calendar.DAY_OF_MONTH);

		return String.format(pattern, year, month, day);
	}

	/**
	 * Mutates date to local midnight of its own day and returns that instant. A caller that needs
	 * the original must pass a clone, as daysBetween does.
	 */
	public static long truncateToDay(Calendar date) {
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		return date.getTimeInMillis();
	}

	public static Calendar parseCalendar(String source) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_PATTERN, Locale.getDefault());
		try {
			Calendar sca = Calendar.getInstance();
			sca.setTime(sdf.parse(source));
			return sca;
		} catch (ParseException e) {
			LogUtils.debug("time format illegal");
			return null;
		}
	}

	public static int daysBetween(Calendar startDate, Calendar endDate) {
		if (startDate == null || endDate == null) {
			return Integer.MIN_VALUE;
		}
		long startDay = truncateToDay((Calendar) startDate.clone());
		long endDay = truncateToDay((Calendar) endDate.clone());
		// Positive when startDate is the later day: start on day 3 and end on day 1 gives 2.
		// Rounding absorbs an hour of daylight-saving drift.
		return (int) Math.round((double) (startDay - endDay) / MILLIS_PER_DAY);
	}

	/**
	 * Returns the absolute difference, so argument order does not matter. If either string fails
	 * to parse, it returns 0.
	 */
	public static long secondsBetween(String start, String end) {
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATETIME_PATTERN, Locale.getDefault());
			Date sDate = simpleDateFormat.parse(start);
			Date eDate = simpleDateFormat.parse(end);
			long timePartInMillis = sDate.getTime() - eDate.getTime();
			return Math.abs(timePartInMillis / 1000);
		} catch (ParseException e) {
			LogUtils.logException(e);
		}
		return 0;
	}

	/**
	 * 按Calendar字段从"yyyy-MM-dd HH:mm:ss"格式的字符串中截取对应部分
	 */
	public static String extractField(String time, int field) {
		if (time == null) return "";
		int mappedField;
		int begin;
		// Indices follow the yyyy-MM-dd HH:mm:ss layout. YEAR gives yyyy, MONTH gives MM,
		// DAY_OF_MONTH gives MM-dd, DAY_OF_YEAR gives yyyy-MM-dd, HOUR gives HH, MINUTE gives
		// HH:mm and SECOND gives HH:mm:ss. Any other field gives dd.
		switch (field) {
			case Calendar.YEAR:
				mappedField = 4;
				begin = 0;
				break;
			case Calendar.MONTH:
				begin = 5;
				mappedField = 7;
				break;
			case Calendar.DAY_OF_MONTH:
				mappedField = 10;
				begin = 5;
				break;
			case Calendar.DAY_OF_YEAR:
				mappedField = 10;
				begin = 0;
				break;
			case Calendar.HOUR:
				begin = 11;
				mappedField = 13;
				break;
			case Calendar.MINUTE:
				begin = 11;
				mappedField = 16;
				break;
			case Calendar.SECOND:
				mappedField = 19;
				begin = 11;
				break;
			default:
				begin = 8;
				mappedField = 10;
				break;
		}
		if (mappedField <= time.length()) {
			time = time.substring(begin, mappedField);
		}
		return time;
	}

	/**
	 * A null calendar is replaced by Calendar.getInstance; otherwise the caller's calendar is
	 * overwritten. month is zero-based, and the result is that day's local midnight in
	 * milliseconds.
	 */
	public static long toEpochMillis(Calendar calendar, int year, int month, int dayOfMonth) {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		return truncateToDay(calendar);
	}

}
