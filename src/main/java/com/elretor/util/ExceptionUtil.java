package com.elretor.util;

/**
 * Logs a caught exception with its stack trace.
 */
public class ExceptionUtil {

	public static void handle(Throwable e) {
		if (e == null) {
			return;
		}
		AppLog.logError("Exception", android.util.Log.getStackTraceString(e));
	}
}
