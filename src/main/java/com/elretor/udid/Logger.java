/*
 * Writes Android log entries under one fixed tag and puts the caller's tag in brackets before the
 * message, so info("Net", "up") logs "[Net] up".
 */
package com.elretor.udid;

import android.util.Log;

/**
 * 
 * 扩展Log接口，隐藏 TAG.
 */
public class Logger {
	public static boolean enabled = true;

	public static void info(String tag, String message) {
		if (enabled) {
			Log.i("Push_Talk", "[" + tag + "] " + message);
		}
	}

	public static void debug(String tag, String message, Throwable t) {
		if (enabled) {
			Log.d("Push_Talk", "[" + tag + "] " + message, t);
		}
	}

	/**
	 * Unlike info and debug, this method ignores enabled and always logs.
	 */
	public static void error(String tag, String message, Throwable t) {
		Log.e("Push_Talk", "[" + tag + "] " + message, t);
	}

}
