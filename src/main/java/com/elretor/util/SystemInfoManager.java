package com.elretor.util;

import android.app.Activity;
import android.content.Context;

/**
 * Device and app version facts; see ScreenUtils.
 */
public class SystemInfoManager {

	public static int getDisplayWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static void hideKeyBoard(Activity activity) {
		ScreenUtils.hideKeyboard(activity);
	}

	/** The major version (first part of the version name). */
	public static byte getVersion() {
		return ScreenUtils.getMajorVersion();
	}

	/** The build (last part of the version name). */
	public static short getBuild() {
		return ScreenUtils.getVersionBuilder();
	}

	public static String getStrVersion() {
		return ScreenUtils.getVersionName();
	}
}
