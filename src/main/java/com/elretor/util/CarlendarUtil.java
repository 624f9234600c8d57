package com.elretor.util;

import java.util.Calendar;

/**
 * Calendar field helpers used by the schedule alarms; see CalendarUtils.
 */
public class CarlendarUtil {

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

	public static int getHour(Calendar c) {
		return CalendarUtils.getHourOfDay(c);
	}

	public static int getMinute(Calendar c) {
		return CalendarUtils.getMinute(c);
	}

	public static int getDayOfWeek(Calendar c) {
		return CalendarUtils.getDayOfWeek(c);
	}
}
