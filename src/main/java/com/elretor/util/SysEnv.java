package com.elretor.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.elretor.global.IMOApp;

/**
 * Facts about the device read once: its own phone number (empty when the SIM does not tell it or
 * the permission is missing).
 */
public class SysEnv {

	public static final String PHONE_NUMBER = readPhoneNumber();

	private static String readPhoneNumber() {
		try {
			TelephonyManager tm = (TelephonyManager) IMOApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		} catch (RuntimeException e) {
			return "";
		}
	}
}
