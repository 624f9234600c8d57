/*
 * Reports whether the package manager knows a package name. Only NameNotFoundException counts as
 * not installed.
 */
package com.elretor.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallChecker {

	public static final boolean isAppInstalled( Context context, String uri ) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages that were removed with their data
			// kept, so those count as installed.
			pm.getApplicationInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Alias of isAppInstalled.
	 */
	public static boolean isInstalled(Context context, String packageName) {
		return isAppInstalled(context, packageName);
	}
}
