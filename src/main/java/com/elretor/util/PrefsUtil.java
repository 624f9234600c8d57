/*
 * Wraps SharedPreferences access for the app. savePref and getPref take a {key, value} array and
 * pick the typed setter or getter from the runtime class of the value, which also serves as the
 * default on reads; readPrefValue does the same on a given SharedPreferences. Login records live
 * in the "loginInfo" file as comma-separated strings keyed by account. clearExpiredLogins finds
 * matching records, and clearLoginPwd rewrites each one to keep only fields 1 to 3 behind an empty
 * first field. Font size and logo values use their own keys and files.
 */
package com.elretor.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.network.conn.NetworkConstants;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class PrefsUtil {

    public static void savePref(String fileName, Object[] keyValue){
        try {
            SharedPreferences mPref = IMOApp.getInstance().getSharedPreferences(fileName, 0x00008000);
            SharedPreferences.Editor editor = mPref.edit();
            // A value of any other class, such as Double, matches no branch, so apply() commits an
            // empty edit.
            if (keyValue[1] instanceof String) {
                editor.putString(keyValue[0].toString(), keyValue[1].toString());
            }else if(keyValue[1] instanceof Integer){
                editor.putInt(keyValue[0].toString(), Integer.parseInt(keyValue[1].toString()));
            }else if(keyValue[1] instanceof Long){
                editor.putLong(keyValue[0].toString(), Long.parseLong(keyValue[1].toString()));
            }else if(keyValue[1] instanceof Float){
                editor.putFloat(keyValue[0].toString(), Float.parseFloat(keyValue[1].toString()));
            }else if(keyValue[1] instanceof Boolean){
                editor.putBoolean(keyValue[0].toString(), Boolean.parseBoolean(keyValue[1].toString()));
            }else if(keyValue[1] instanceof Set){
                editor.putStringSet(keyValue[0].toString(), (Set<String>) keyValue[1]);
            }
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
	

	/**
	 * Returns null when the default's class matches no branch or when a call throws, for example a
	 * ClassCastException from SharedPreferences when the stored value has another type.
	 */
	public static Object getPref(String fileName, Object[] keyValue) {
        try {
            SharedPreferences mPref = IMOApp.getInstance().getSharedPreferences(fileName, 0x00008000);
            if (keyValue[1] instanceof String) {
                return mPref.getString(keyValue[0].toString(), keyValue[1].toString());
            } else if (keyValue[1] instanceof Integer) {
                return mPref.getInt(keyValue[0].toString(), Integer.parseInt(keyValue[1].toString()));
            } else if (keyValue[1] instanceof Long) {
                return mPref.getLong(keyValue[0].toString(), Long.parseLong(keyValue[1].toString()));
            } else if (keyValue[1] instanceof Float) {
                return mPref.getFloat(keyValue[0].toString(), Float.parseFloat(keyValue[1].toString()));
            } else if (keyValue[1] instanceof Boolean) {
                return mPref.getBoolean(keyValue[0].toString(), Boolean.parseBoolean(keyValue[1].toString()));
            }else if(keyValue[1] instanceof Set){
                return mPref.getStringSet(keyValue[0].toString(), (Set<String>) keyValue[1]);
            }
        }catch(Exception e){
        	e.printStackTrace(); 
        }
        return null;
	}
	
	/**
	 * Same lookup as getPref, but on a caller-supplied SharedPreferences and without the Set
	 * branch, so a Set default returns null.
	 */
	public static Object readPrefValue(SharedPreferences mPref,Object[] keyValue){
		try{
	        if (keyValue[1] instanceof String) {
	            return mPref.getString(keyValue[0].toString(), keyValue[1].toString());
	        } else if (keyValue[1] instanceof Integer) {
	            return mPref.getInt(keyValue[0].toString(), Integer.parseInt(keyValue[1].toString()));
	        } else if (keyValue[1] instanceof Long) {
	            return mPref.getLong(keyValue[0].toString(), Long.parseLong(keyValue[1].toString()));
	        } else if (keyValue[1] instanceof Float) {
	            return mPref.getFloat(keyValue[0].toString(), Float.parseFloat(keyValue[1].toString()));
	        } else if (keyValue[1] instanceof Boolean) {
	            return mPref.getBoolean(keyValue[0].toString(), Boolean.parseBoolean(keyValue[1].toString()));
	        }
    	} catch(Exception e){
    		e.printStackTrace();
    	}
        return null;
	}
	
    public static String getLoginInfo(String account){
        // A missing account yields the four-character string "null", not a null reference.
        return IMOApp.getInstance().getSharedPreferences("loginInfo", 0).getString(account,"null");
    }

    public static void setLoginInfo(String account,String logininfo){
        // commit() writes synchronously on the calling thread.
        IMOApp.getInstance().getSharedPreferences("loginInfo", 0).edit().putString(account, logininfo).commit();
    }

    /**
     * Clears the saved password of every account whose login type matches the current one.
     */
    public static void clearExpiredLogins() {
        Map<String, ?> account = IMOApp.getInstance().getSharedPreferences("loginInfo", 0).getAll();
        ArrayList<String> expiredList = new ArrayList<String>();
        for (Map.Entry<String, ?> entry : account.entrySet()) {
            String loginInfo = (String) entry.getValue();
            if (!TextUtils.isEmpty(loginInfo)) {
                try {
                    // Records need at least four comma-separated fields, and field 1 must parse as
                    // an int equal to NetworkConstants.loginType; a parse failure just skips that
                    // account.
                    String[] infoArr = loginInfo.split(",");
                    if (infoArr.length > 3 && Integer.parseInt(infoArr[1]) == NetworkConstants.loginType) {
                        expiredList.add(entry.getKey());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Matching keys are gathered first and only rewritten after the loop over the getAll() map
        // has ended.
        if (!expiredList.isEmpty()) {
            for (String account1 : expiredList) {
                clearLoginPwd(account1);
            }
        }
    }

    public static void clearLoginPwd(String userAccount) {
        if (!TextUtils.isEmpty(userAccount)) {
            SharedPreferences.Editor userAccountCacheEditor = IMOApp.getInstance().getSharedPreferences("loginInfo", 0).edit();
            String loginInfo = getLoginInfo(userAccount);
            // An account with no record reads as "null", which splits into one field, so no
            // rewrite happens.
            String[] infoArr = loginInfo.split(",");
            if (infoArr.length > 3) {
                // Keeps fields 1 to 3 behind an empty field 0, so "a,2,b,c,d" becomes ",2,b,c".
                // That result still has four fields, so running this again gives the same string.
                String latestLoginInfo = "," + infoArr[1] + "," + infoArr[2] + "," + infoArr[3];
                userAccountCacheEditor.putString(userAccount, latestLoginInfo);
                userAccountCacheEditor.commit();
            }
            // A String[] passes as Object[], so savePref stores an empty string under login_pwd in
            // the file named by LocalCache.lastUserAccountKey, whether or not the record was
            // rewritten.
            PrefsUtil.savePref(LocalCache.lastUserAccountKey, new String[]{"login_pwd", ""});
        }
    }

    public static void removeLoginInfo(String account){
        IMOApp.getInstance().getSharedPreferences("loginInfo", 0).edit().remove(account).commit();
    }

    public static Map getAllLoginInfo(){
        return IMOApp.getInstance().getSharedPreferences("loginInfo", 0).getAll();
    }

    public static String getFontSize(){
        // Returns the string "-1" when no font size has been saved.
        return IMOApp.getInstance().getSharedPreferences(LocalCache.cacheFileName, 0x00008000)
                .getString("fontsize", "-1");
    }

    public static void setFontSize(String value){
        IMOApp.getInstance().getSharedPreferences(LocalCache.cacheFileName, 0x00008000)
                .edit().putString("fontsize", value).commit();
    }

    public static void setLogoPref(String key, String value){
        IMOApp.getInstance().getSharedPreferences("logo", 0).edit().putString(key, value).commit();
    }
}
