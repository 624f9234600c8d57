/*
 * Writes a caught exception's full stack trace to the error log and to standard error, but only
 * while IMOApp reports isFirstRun; otherwise the exception is dropped.
 */
package com.elretor.util;

import com.elretor.global.IMOApp;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionLogger {
	
	//把程序中try-catch到的异常写入日志
	public static void logException(Exception e){
		boolean isFirstRun = IMOApp.getInstance().isFirstRun();
		if (isFirstRun) {
			StringWriter w = new StringWriter();
	        PrintWriter pw = new PrintWriter(w);
	        e.printStackTrace(pw);
	        AppLog.logError("ExceptionUtil", w.toString());
	        e.printStackTrace();
		}
	}

	public static void log(Exception e){
		logException(e);
	}
}
