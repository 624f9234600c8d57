/*
 * Decides whether debug mode applies and keeps the server environment type and test mode in the
 * "debug_config" preference group, so that loadDebugConfig can restore the values that
 * saveDebugConfig stored.
 */
package com.elretor.appconfig;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;

public class DebugConfig {

	public static boolean debugEnabled = false;

	public static boolean isDebugMode() {
		return NetworkConstants.buildType == 43 || IMOApp.getInstance().getString(R.string.svn_show_flag).equals("1") || ServerConfig.isTestServer();
	}

	public static void saveDebugConfig() {
		PrefsUtil.savePref("debug_config", new Object[] { "version", ServerConfig.getEnvType() });
		PrefsUtil.savePref("debug_config", new Object[] { "test", ServerConfig.getTestMode() });
	}

	public static void loadDebugConfig() {
		int i,j;
		// The default -1 comes back when nothing was saved, and then ServerConfig keeps its
		// current setting; the cast expects the stored value to be an Integer.
		if ((i = ((Integer)PrefsUtil.getPref("debug_config", new Object[] { "version", -1 }))) != -1) {
			ServerConfig.setEnvType(i);
		}
		if ((j = ((Integer)PrefsUtil.getPref("debug_config", new Object[] { "test", -1 }))) != -1) {
			ServerConfig.setTestMode(j);
		}
	}
}
