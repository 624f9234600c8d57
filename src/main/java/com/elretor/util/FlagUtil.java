/*
 * Keeps up to 32 bit flags in one int preference, named by rule, in the LocalCache.cacheFileName
 * file, where field is the bit index.
 */
package com.elretor.util;

import com.elretor.global.LocalCache;

public class FlagUtil {
	
	public static void setFlag(int field, String rule){
		int flag = (Integer) PrefsUtil.getPref(LocalCache.cacheFileName,new Object[]{rule,0});
		if(flag < 0) flag = 0;
		int new_flag = flag | (1<<field);
		PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{rule,new_flag});
	}
	
	public static void clearFlag(int field, String rule){
		if(isFlagSet(field, rule)){
			int flag = (Integer)PrefsUtil.getPref(LocalCache.cacheFileName,new Object[]{rule,0});
			// XOR clears the bit only because isFlagSet has just confirmed it is set, so flag 5
			// with field 2 becomes 1.
			int new_flag = flag ^ (1<<field);
			PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{rule,new_flag});
		}
	}
	
	public static boolean isFlagSet(int field, String rule){
		int flag = (Integer) PrefsUtil.getPref(LocalCache.cacheFileName,new Object[]{rule,0});
		int value = flag & (1<<field);
		return (value != 0);
	}
}
