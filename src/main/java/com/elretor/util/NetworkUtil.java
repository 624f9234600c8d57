package com.elretor.util;

import android.content.Context;

/**
 * Network checks under their older names (see NetworkUtils), plus the last seen connection kind
 * that reset() forgets on logout.
 */
public class NetworkUtil {

	private static int lastKind = -1;

	public static boolean isAnyNetworkConnected(Context context) {
		return NetworkUtils.isAnyNetworkConnected(context);
	}

	public static boolean isWifiConnected(Context context) {
		return NetworkUtils.isWifiConnected(context);
	}

	public static boolean isMobileConnected(Context context) {
		return NetworkUtils.isMobileConnected(context);
	}

	public static String getNetworkTypeName(Context context) {
		lastKind = NetworkUtils.getConnectionKind(context);
		return NetworkUtils.getNetworkTypeName(context);
	}

	/**
	 * Forgets the last seen connection kind.
	 */
	/** True when any network is connected (instance form, see IMOApp.getNetworkState()). */
	public boolean isAvailable() {
		return isAnyNetworkConnected(com.elretor.global.IMOApp.getInstance());
	}

	public static void reset() {
		lastKind = -1;
	}
}
