package com.elretor.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler.
 */
public class ThreadUtils {

	private static Handler mainHandler;

	public static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
}
