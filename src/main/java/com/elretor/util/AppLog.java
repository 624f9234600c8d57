/*
 * Routes app log lines to Android's Log and, when getMaxRetries() is within a threshold, also to
 * LogFacade. Debug lines need isFirstRun() and are forwarded at values up to 3. Error lines need
 * both isFirstRun() and the main process, carry the thread id, and are forwarded at values up to
 * 6. Timing lines always reach logcat. The short aliases i, info and debug only delegate to these
 * methods.
 */
package com.elretor.util;

import android.util.Log;

import com.elretor.global.IMOApp;

public class AppLog {

	public static void logDebug(String tag, String content){
			if(IMOApp.getInstance().isFirstRun()){
			Log.d(tag, content);
			int maxRetries = IMOApp.getInstance().getMaxRetries();
			if(maxRetries <= 3){
				com.elretor.network.Log.LogFacade.getInstance().log(tag+"-"+content);
			}
		}
	}

	public static void logError(String tag, String content){
		if (IMOApp.getInstance().isFirstRun() && IMOApp.getInstance().isMainProcess()) {
			// The thread id goes into both the logcat tag and the forwarded line; for example, tag
			// "Net" on thread 12 gives "Net-12".
			Long id = Thread.currentThread().getId();
			Log.e(tag + "-" + id, content);
			int maxRetries = IMOApp.getInstance().getMaxRetries();
			if (maxRetries <= 6) {
				com.elretor.network.Log.LogFacade.getInstance().log(tag+"-"+id+"-"+content);
			}
		}
	}
	
	public static void logDebugPlain(String tag, String content){
		if(IMOApp.getInstance().isFirstRun()){
			Log.d(tag, content);
			int maxRetries = IMOApp.getInstance().getMaxRetries();
			if(maxRetries <= 3){
				// Tag and content are joined with no separator, unlike logDebug, which puts "-"
				// between them.
				com.elretor.network.Log.LogFacade.getInstance().log(tag+content);
			}
			
		}
	}
	public static void logTiming(String tag,String content,int methods){
		// Prefixed with the local date-time and logged with no isFirstRun() check, unlike the
		// other methods.
		Log.d("时间记录", AppUtils.getLocalDateTime() + " " + tag + " -" + content);
		int maxRetries = IMOApp.getInstance().getMaxRetries();
		if(maxRetries <= 3){
			com.elretor.network.Log.LogFacade.getInstance().log("时间点记录" + tag + " -" + content);
		}
	}

	/**
	 * Process-level progress lines; logged like logError.
	 */
	public static void i(String tag, String content){
		info(tag, content);
	}

	public static void info(String tag, String content){
		logError(tag, content);
	}

	public static void debug(String tag, String content){
		logDebug(tag, content);
	}

	/** The timing line with no method count. */
	public static void logTiming(String tag, String content) {
		logTiming(tag, content, 0);
	}

	/** A timing line (the count of methods is passed on). */
	public static void logDebug(String tag, String content, int methods) {
		logTiming(tag, content, methods);
	}
}
