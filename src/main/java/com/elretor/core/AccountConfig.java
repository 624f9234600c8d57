package com.elretor.core;

import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;

/**
 * What the logged-in account may change about itself, from the login the app holds (LoginCache).
 */
public class AccountConfig {

	/**
	 * True when the account logged in with its mobile number (LoginCache login type 2, MOBILE_MODE):
	 * that number is then the login itself, so the profile shows it but does not edit it.
	 */
	public static boolean isMobileReadOnly() {
		LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
		return loginCache != null && loginCache.getLoginType() == 2;
	}
}
