/*
 * Reads and writes strings in the private "udid" preferences. The preferences object is taken from
 * IMOApp when the class first loads, so that instance must exist before any call here.
 */
package com.elretor.udid;

import android.content.Context;
import android.content.SharedPreferences;

import com.elretor.global.IMOApp;

/**
 * 
 * 存储与获取字符串配置.
 */
public class Prefs {
	/**
	 * The "udid" preferences of the application, as DeviceInfo keeps them.
	 */
	private static SharedPreferences preferences = IMOApp.getInstance().getSharedPreferences("udid", Context.MODE_PRIVATE);
	private static SharedPreferences.Editor editor = null;
	
    /**
     * commit writes synchronously, so the value is stored before the method returns; each call
     * replaces the shared editor field.
     */
    public static void putString(String key, String value) {    	
    	editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns dafaultValue when the key has no entry.
     */
    public static String getString(String key, String dafaultValue) {
        return preferences.getString(key, dafaultValue);
    }
}
