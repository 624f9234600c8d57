package com.elretor.util;

import android.content.SharedPreferences;

import com.elretor.global.Globe;
import com.elretor.global.IMOApp;

import java.util.Map;

/**
 * Shared preference access under the names the older code uses. Values are read and written as
 * {key, value} pairs (see PrefsUtil); saved logins are kept in the "loginInfo" file as
 * "password,loginType,uid,name".
 */
public class PreferenceManager {

	/** Saves {key1, value1, key2, value2, ...} into the preference file. */
	public static void save(String fileName, Object[] keyValue) {
		PrefsUtil.savePref(fileName, keyValue);
	}

	public static void save(String fileName, String key, Object value) {
		PrefsUtil.savePref(fileName, new Object[] { key, value });
	}

	/** Reads {key, default}; the default's type decides the type read. */
	public static Object get(String fileName, Object[] keyValue) {
		return PrefsUtil.getPref(fileName, keyValue);
	}

	/** Reads key, or defValue when it is not saved. */
	public static Object get(String fileName, String key, Object defValue) {
		return PrefsUtil.getPref(fileName, new Object[] { key, defValue });
	}

	public static String getLoginInfo(String account) {
		return PrefsUtil.getLoginInfo(account);
	}

	public static void setLoginInfo(String account, String loginInfo) {
		PrefsUtil.setLoginInfo(account, loginInfo);
	}

	public static void deleteLoginInfo(String account) {
		PrefsUtil.removeLoginInfo(account);
	}

	public static Map selectLoginInfo() {
		return PrefsUtil.getAllLoginInfo();
	}

	/** Empties the saved password of the account. */
	public static void clearPwdByAccount(String account) {
		PrefsUtil.clearLoginPwd(account);
	}

	/**
	 * Empties the saved password of the account that logged in last.
	 */
	public static void clearCurUserPwd() {
		SharedPreferences sp = IMOApp.getInstance().getSharedPreferences(Globe.USER_ACOUNT_LASK, 0);
		String account = sp.getString("login_name", "");
		PrefsUtil.clearLoginPwd(account);
		save(Globe.USER_ACOUNT_LASK, new String[] { "login_pwd", "" });
	}

	public static String getFontSize() {
		return PrefsUtil.getFontSize();
	}

	/** Keeps "cid,..." of the login screen's logo under the account. */
	public static void setLoginLogoCid(String account, String value) {
		PrefsUtil.setLogoPref(account, value);
	}
}
