package com.elretor.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elretor.global.IMOApp;

/**
 * Screen, keyboard and app version helpers. The version name has the form
 * "major.minor.build"; the version code is the package's versionCode.
 */
public class ScreenUtils {

	private static PackageInfo getPackageInfo() {
		Context context = IMOApp.getInstance();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getAppVersion() {
		return getVersionName();
	}

	public static short getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : (short) info.versionCode;
	}

	public static String getVersionInfo() {
		return getVersionName() + "(" + getVersionCode() + ")";
	}

	private static int versionPart(int index) {
		String[] parts = getVersionName().split("\\.");
		if (index < 0) {
			index = parts.length - 1;
		}
		if (index >= parts.length) {
			return 0;
		}
		try {
			return Integer.parseInt(parts[index].trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The first part of the version name. */
	public static byte getMajorVersion() {
		return (byte) versionPart(0);
	}

	/** The last part of the version name. */
	public static short getVersionBuilder() {
		return (short) versionPart(-1);
	}

	/**
	 * The app's memory class relative to 64 MB; 1 on a 64 MB device.
	 */
	public static double getMemoryScale(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null || am.getMemoryClass() <= 0) {
			return 1;
		}
		return am.getMemoryClass() / 64.0;
	}

	/** Screen density in dpi (sent with the login packet). */
	public static short getDensity() {
		return (short) IMOApp.getInstance().getResources().getDisplayMetrics().densityDpi;
	}

	public static int getScreenWidth() {
		return IMOApp.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return IMOApp.getInstance().getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Closes the soft keyboard of the activity's focused view.
	 */
	public static void hideSoftInput(Activity activity) {
		if (activity == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * Closes the soft keyboard, whichever view holds it.
	 */
	public static void hideKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			View view = activity.getCurrentFocus();
			if (view == null) {
				view = activity.getWindow().getDecorView();
			}
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
