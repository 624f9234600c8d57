package com.elretor.jpushutil;

import android.content.Context;

import com.elretor.udid.DeviceInfo;
import com.elretor.util.ServerConfig;

/**
 * Device ids sent with push and update requests.
 */
public class AndroidUtil {

	/** The device id the app reports (see ServerConfig.getImei). */
	public static String getImei(Context context) {
		return ServerConfig.getImei();
	}

	/** The app's own install id for this device. */
	public static String getUdid(Context context) {
		return DeviceInfo.getUdid(context);
	}
}
