package com.elretor.util;

/**
 * Logging under older names; see AppLog.
 */
public class LogUtil {

	public static void logError(String tag, String content) {
		AppLog.logError(tag, content);
	}

	public static void d(String tag, String content) {
		AppLog.logDebug(tag, content);
	}
}
