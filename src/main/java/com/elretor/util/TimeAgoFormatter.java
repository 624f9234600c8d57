/*
 * Turns a past timestamp in milliseconds into a coarse age in years, months or days, or today.
 */
package com.elretor.util;

import java.util.Date;

public class TimeAgoFormatter {
	private static final String logTag = TimeAgoFormatter.class.getSimpleName();
	
	public static String formatTimeAgo(long milliSeconds) {
		String timeAgoStr = "";
		// A zero timestamp returns an empty string rather than an age.
		if (milliSeconds == 0) {
			return "";
		}
		
		long currTime = new Date().getTime();
		long timeSpan = currTime - milliSeconds;
		// A year counts as 12 months of 31 days. A span of 40 days is over one month, so 40/31 = 1
		// gives 1个月前. Spans of a day or less, and future times, give 今天.
		final long year = 12L * 31 * 24 * 3600000;
		final long month = 31L * 24 * 3600000;
		final long day = 24 * 3600000;
		if (timeSpan > year) {
			timeAgoStr = String.valueOf(timeSpan / year) + "年前";
		} else if (timeSpan > month) {
			timeAgoStr = String.valueOf(timeSpan / month) + "个月前";
		} else if (timeSpan > day) {
			timeAgoStr = String.valueOf(timeSpan / day) + "天前";
		} else {
			timeAgoStr = "今天";
		}
		return timeAgoStr;
	}
}
