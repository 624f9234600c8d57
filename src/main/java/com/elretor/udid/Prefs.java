package com.elretor.udid;

import android.content.SharedPreferences;

/**
 * 
 * 存储与获取字符串配置.
 */
public class Prefs {
	/**
	 * Must be assigned before any call, since both methods dereference it.
	 */
	private static SharedPreferences preferences = null;
	private static SharedPreferences.Editor editor = null;
	
    public static void putString(String key, String value) {    	
    	editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public static String getString(String key, String dafaultValue) {
        return preferences.getString(key, dafaultValue);
    }
}
