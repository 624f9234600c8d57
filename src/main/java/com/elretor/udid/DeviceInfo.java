package com.elretor.udid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.elretor.global.IMOApp;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Identifies this installation to the servers (udid, unique id, device id, IMSI) and, as the
 * process-wide uncaught-exception handler, logs a crash before handing it on to the previous
 * handler.
 */
public class DeviceInfo implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "DeviceInfo";
	private static final String PREFS = "udid";
	private static final String KEY_UDID = "udid";

	/** The unique id of this installation, filled on first use. */
	public static String uniqueId = initUniqueId();

	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	public DeviceInfo(Context context) {
		this.context = context;
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.error(TAG, "uncaught exception in " + thread.getName() + ": " + formatException(ex), ex);
		if (previous != null && previous != this) {
			previous.uncaughtException(thread, ex);
		}
	}

	private static String initUniqueId() {
		try {
			IMOApp app = IMOApp.getInstance();
			return app == null ? "" : getUniqueId(app);
		} catch (Throwable t) {
			return "";
		}
	}

	/**
	 * A stable id of this installation: the MD5 of ANDROID_ID, or a random UUID when that is
	 * missing; kept in preferences so it does not change.
	 */
	public static synchronized String getUdid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String udid = sp.getString(KEY_UDID, null);
		if (TextUtils.isEmpty(udid)) {
			String androidId = null;
			try {
				androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				Logger.error(TAG, "ANDROID_ID unavailable", e);
			}
			udid = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString().replace("-", "") : md5(androidId);
			sp.edit().putString(KEY_UDID, udid).commit();
		}
		return udid;
	}

	public static String getUniqueId(Context context) {
		String id = getUdid(context);
		uniqueId = id;
		return id;
	}

	/** The telephony device id, or the udid when it cannot be read. */
	public static String readDeviceId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm == null ? null : tm.getDeviceId();
			if (!TextUtils.isEmpty(id)) {
				return id;
			}
		} catch (Exception e) {
			Logger.error(TAG, "device id unavailable", e);
		}
		return getUdid(context);
	}

	/** The subscriber id of the SIM, "" when it cannot be read. */
	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			Logger.error(TAG, "IMSI unavailable", e);
			return "";
		}
	}

	public static String getStackTraceString(Throwable t) {
		return Log.getStackTraceString(t);
	}

	/** The exception class and message, then the stack trace. */
	public static String formatException(Throwable t) {
		if (t == null) {
			return "";
		}
		return t.getClass().getName() + ": " + t.getMessage() + "\n" + Log.getStackTraceString(t);
	}

	private static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] d = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return s;
		}
	}
}
