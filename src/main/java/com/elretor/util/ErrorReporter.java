package com.elretor.util;

/**
 * Logs exceptions a worker caught so they are not lost (error log with the stack trace).
 */
public class ErrorReporter {

    private ErrorReporter() {
    }

    public static void logException(Throwable t) {
        if (t == null) {
            return;
        }
        AppLog.logError("ErrorReporter", android.util.Log.getStackTraceString(t));
    }
}
