/*
 * Checks whether a package exists on the device.
 */
package com.elretor.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppPackagesUtil {

	public final static boolean isApkInstalled(Context context, String packageName){
		try{
			// Lookup includes uninstalled packages that kept their data; an unknown name throws,
			// which means false.
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		}catch (PackageManager.NameNotFoundException e){
			return false;
		}
	}
	
}
