package com.elretor.util;

import java.util.Calendar;

/**
 * Calendar field helpers under older names; see CalendarUtils.
 */
public class CalendarUtil {

	public static int getYear(Calendar c) {
		return CalendarUtils.getYear(c);
	}

	/** 1 to 12. */
	public static int getMonth(Calendar c) {
		return CalendarUtils.getMonth(c);
	}

	public static int getDay(Calendar c) {
		return CalendarUtils.getDayOfMonth(c);
	}

	public static int getDayOfWeek(Calendar c) {
		return CalendarUtils.getDayOfWeek(c);
	}

	public static int getDayOfYear(Calendar c) {
		return CalendarUtils.getDayOfYear(c);
	}

	public static String getDayOfWeekCN(int dayOfWeek) {
		return CalendarUtils.getChineseWeekday(dayOfWeek);
	}

	public static boolean isLeapYear(int year) {
		return CalendarUtils.isLeapYear(year);
	}

	public static int getDayOfYearFromDate(int month, int day, boolean leapYear) {
		return CalendarUtils.toDayOfYear(month, day, leapYear);
	}
}
