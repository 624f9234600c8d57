package com.elretor.util;

import android.content.Context;

/**
 * Network checks used by the connection logic; see NetworkUtils.
 */
public class ConnectUtil {

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	public static boolean isAvailable(Context context) {
		return NetworkUtils.isAnyNetworkConnected(context);
	}

	public static boolean isWifi(Context context) {
		return NetworkUtils.isWifiConnected(context);
	}

	public static boolean isMobile(Context context) {
		return NetworkUtils.isMobileConnected(context);
	}

	/** True on a slow (2G) mobile network. */
	public static boolean is2G(Context context) {
		return NetworkUtils.isSlowMobileNetwork(context);
	}

	/** The network kind sent as "netEnv": 0 none, 1 wifi, 2 slow mobile, 3 fast mobile. */
	public static int getNetEnv(Context context) {
		return NetworkUtils.getConnectionKind(context);
	}
}
