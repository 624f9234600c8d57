package com.elretor.util;

import java.util.Calendar;

/**
 * Calendar field helpers. Months are 1 to 12; days of the week are Calendar's (1 Sunday to 7
 * Saturday).
 */
public class CalendarUtils {

	private static final String[] WEEKDAYS_CN = { "日", "一", "二", "三", "四", "五", "六" };

	/** Days before each month in a common year. */
	private static final int[] DAYS_BEFORE_MONTH = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };

	public static int getYear(Calendar c) {
		return c.get(Calendar.YEAR);
	}

	/** 1 to 12. */
	public static int getMonth(Calendar c) {
		return c.get(Calendar.MONTH) + 1;
	}

	public static int getDayOfMonth(Calendar c) {
		return c.get(Calendar.DAY_OF_MONTH);
	}

	public static int getHourOfDay(Calendar c) {
		return c.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute(Calendar c) {
		return c.get(Calendar.MINUTE);
	}

	/** 1 (Sunday) to 7 (Saturday). */
	public static int getDayOfWeek(Calendar c) {
		return c.get(Calendar.DAY_OF_WEEK);
	}

	public static int getDayOfYear(Calendar c) {
		return c.get(Calendar.DAY_OF_YEAR);
	}

	/** The Chinese weekday character of a Calendar day of the week ("日" for 1). */
	public static String getChineseWeekday(int dayOfWeek) {
		if (dayOfWeek < 1 || dayOfWeek > 7) {
			return "";
		}
		return WEEKDAYS_CN[dayOfWeek - 1];
	}

	public static boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/** The day of the year (1-based) of month (1 to 12) and day. */
	public static int toDayOfYear(int month, int day, boolean leapYear) {
		if (month < 1 || month > 12) {
			return day;
		}
		return DAYS_BEFORE_MONTH[month - 1] + day + (leapYear && month > 2 ? 1 : 0);
	}
}
