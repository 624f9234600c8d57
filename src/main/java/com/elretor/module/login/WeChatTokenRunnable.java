/*
 * Runnable that writes an error-level trace line under the activity's logTag, then asks the
 * activity to fetch the WeChat access token.
 */
package com.elretor.module.login;

import com.elretor.util.AppLog;

class WeChatTokenRunnable implements Runnable {

	final LoginActivity activity;


	WeChatTokenRunnable(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppLog.logError(activity.logTag, "vxin login downloadRun,WXGetAccessToken...");
		activity.fetchWechatAccessToken();
	}
}
