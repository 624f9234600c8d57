/*
 * Gathers device, build, screen and app version details into static fields that are filled once,
 * when the class is first loaded. Static initialisers run in the order written, so appContext and
 * displayMetrics must be set before screenWidth, screenHeight and the telephony fields read them.
 * getDisplayMetrics refreshes one shared DisplayMetrics object in place. getMacAddress reads the
 * Wi-Fi connection again on each call.
 */
package com.elretor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.elretor.global.IMOApp;

public final class DeviceInfo {
	private static final String logTag = DeviceInfo.class.getSimpleName();
	/**
	 * Every call to getDisplayMetrics overwrites this object and returns it, so a caller holding
	 * the result sees later updates.
	 */
	private static final DisplayMetrics displayMetrics = new DisplayMetrics();
	private static final Context appContext = IMOApp.getInstance();

	public final static String deviceModel = Build.MODEL;
	public final static String buildId = Build.DISPLAY;
	public final static String osVersion = Build.VERSION.RELEASE;
	public final static String versionName = getVersionName();	
	/**
	 * Captured once at class load; as static finals they keep these first values for the life of
	 * the process.
	 */
	public final static int screenWidth = getDisplayMetrics().widthPixels;
    public final static int screenHeight = getDisplayMetrics().heightPixels;
    /**
     * Each telephony field asks the context for the service separately, and each value is fixed
     * once loaded.
     */
    public final static String phoneNumber=((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
    public final static String deviceId = ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    public final static String simSerialNumber = ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
    public final static String subscriberId = ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
	
    /**
     * 获取屏幕分辨率
     */
    public static DisplayMetrics getDisplayMetrics() {
            WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics;
    }
    
	/**
	 * Returns an empty string, after logging the reason, when the package manager cannot find this
	 * app's own package name.
	 */
	public static String getVersionName() {
		PackageManager pm = appContext.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(appContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.logError(logTag, "获取应用程序版本失败，原因：" + e.getMessage());
			return "";
		}
		return pi.versionName;
	}
	
	public static String getMacAddress(){
		WifiManager wifiManager = (WifiManager)appContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// A null MAC address is returned as an empty string.
		return wifiInfo.getMacAddress() != null ? wifiInfo.getMacAddress() : "";
	}
	
}
