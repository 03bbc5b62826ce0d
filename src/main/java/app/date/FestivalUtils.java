/*
 * Names the festival for a date. getSolarFestival checks Qingming in April by formula, then looks
 * in a month-day table keyed like "10-1", and returns null when nothing matches. getLunarFestival
 * matches fixed lunar month and day pairs plus the last day of month 12, and returns an empty
 * string when nothing matches.
 */
package app.date;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FestivalUtils {
	/**
	 * The Constant SOLAR_TERM_OFFSET_PRE2000.
	 */
	private static final double SOLAR_TERM_OFFSET_PRE2000 = 5.59;

	/**
	 * The Constant SOLAR_TERM_OFFSET_POST2000.
	 */
	private static final double SOLAR_TERM_OFFSET_POST2000 = 4.81;

	/**
	 * The Constant FESTIVALS.
	 */
	private static final Map<String, String> FESTIVALS = new HashMap<String, String>();

	/* 阳历节日*/
	static {
		FESTIVALS.put("1-1", "元旦");
		FESTIVALS.put("3-8", "妇女");
		FESTIVALS.put("5-1", "劳动");
		FESTIVALS.put("6-1", "儿童");
		FESTIVALS.put("7-1", "建党");
		FESTIVALS.put("8-1", "建军");
		FESTIVALS.put("9-10", "教师");
		FESTIVALS.put("10-1", "国庆");
		FESTIVALS.put("12-25", "圣诞");
	}

	public static String getSolarFestival(Calendar ca) {
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH) + 1;
		int day = ca.get(Calendar.DAY_OF_MONTH);

		// Qingming is tested first, so an April date it hits never reaches the table.
		if (month == 4) {
			int qingming = getQingming(year);
			if (qingming == day) {
				return "清明";
			}
		}
		// 节假日
		return FESTIVALS.get(month + "-" + day);
	}

	/**
	 * 计算清明节气在四月的日期
	 *
	 * @param year  Integer
	 * @return Integer
	 */
	private static int getQingming(int year) {
		// Worked example: year 2024 gives y = 24, then (int)(24 * 0.2422 + 4.81) = 10, minus 24 /
		// 4 = 6, so day 4.
		int y = year % 100;
		double offset = SOLAR_TERM_OFFSET_POST2000;
		if (year < 2000) {
			offset = SOLAR_TERM_OFFSET_PRE2000;
		}
		// 公式：Y*D+C-(Y/4)
		int value = (int) (y * 0.2422 + offset);
		value -= y / 4;
		return value;
	}

	public static String getLunarFestival(LunarDate date) {
		int year = date.year;
		int month = date.month;
		int day = date.day;
		if (month == 1 && day == 1) {
			return "春节";
		}

		if (month == 1 && day == 15) {
			return "元宵";
		}

		if (month == 5 && day == 5) {
			return "端午";
		}

		if (month == 7 && day == 7) {
			return "七夕";
		}

		if (month == 8 && day == 15) {
			return "中秋";
		}

		if (month == 9 && day == 9) {
			return "重阳";
		}

		if (month == 12 && day == 8) {
			return "腊八";
		}

		// The closing day depends on the month length from LunarDate.daysInMonth: day 29 for a
		// 29-day month, day 30 for a 30-day month.
		if (month == 12) {
			int days = LunarDate.daysInMonth(year, month);
			if (days == 29 && day == 29) {
				return "除夕";
			} else if (days == 30 && day == 30) {
				return "除夕";
			}
		}
		return "";
	}

}
