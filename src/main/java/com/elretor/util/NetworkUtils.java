package com.elretor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state checks, all read from the system ConnectivityManager.
 */
public class NetworkUtils {

	/** getConnectionKind: no network */
	public static final int NET_NONE = 0;
	/** getConnectionKind: wifi */
	public static final int NET_WIFI = 1;
	/** getConnectionKind: a slow (2G) mobile network */
	public static final int NET_SLOW_MOBILE = 2;
	/** getConnectionKind: a fast (3G/4G) mobile network */
	public static final int NET_FAST_MOBILE = 3;

	private static ConnectivityManager getManager(Context context) {
		if (context == null) {
			return null;
		}
		return (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * The active network, or null when there is none.
	 */
	public static NetworkInfo getActiveNetworkInfo2(Context context) {
		ConnectivityManager cm = getManager(context);
		if (cm == null) {
			return null;
		}
		return cm.getActiveNetworkInfo();
	}

	/**
	 * True when any network is connected.
	 */
	public static boolean isAnyNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo2(context);
		return info != null && info.isConnected();
	}

	/**
	 * True when the active network is connected or connecting.
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo2(context);
		return info != null && info.isConnectedOrConnecting();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo2(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo2(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * True when the active network is a mobile one, connected or not.
	 */
	public static boolean isMobileNetwork(Context context) {
		NetworkInfo info = getActiveNetworkInfo2(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * True on a connected 2G mobile network (GPRS, EDGE, CDMA, 1xRTT, IDEN).
	 */
	public static boolean isSlowMobileNetwork(Context context) {
		if (!isMobileConnected(context)) {
			return false;
		}
		switch (getActiveNetworkInfo2(context).getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return true;
		default:
			return false;
		}
	}

	/**
	 * The ConnectivityManager type of the active network, -1 when there is none.
	 */
	public static int getActiveNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo2(context);
		return info == null ? -1 : info.getType();
	}

	/**
	 * NET_NONE, NET_WIFI, NET_SLOW_MOBILE or NET_FAST_MOBILE.
	 */
	public static int getConnectionKind(Context context) {
		if (!isAnyNetworkConnected(context)) {
			return NET_NONE;
		}
		if (isWifiConnected(context)) {
			return NET_WIFI;
		}
		return isSlowMobileNetwork(context) ? NET_SLOW_MOBILE : NET_FAST_MOBILE;
	}

	/**
	 * "Wifi", "Gprs" (slow mobile), "3-4G", or "none".
	 */
	public static String getNetworkTypeName(Context context) {
		switch (getConnectionKind(context)) {
		case NET_WIFI:
			return "Wifi";
		case NET_SLOW_MOBILE:
			return "Gprs";
		case NET_FAST_MOBILE:
			return "3-4G";
		default:
			return "none";
		}
	}
}
