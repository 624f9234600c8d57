/*
 * Runs the app's startup work off the main thread: database storage, then managers, then the
 * message cache, in that order, logging begin and end.
 */
package com.elretor.global;

import com.elretor.util.AppLog;

class AppInitRunnable implements Runnable {
	final IMOApp app;

	AppInitRunnable(IMOApp app) {
		this.app = app;
	}

	@Override
	public void run() {
		AppLog.logError(IMOApp.TAG,this.toString()+" initAppInNonMainThread begin");

		app.initDbStorage();
		app.initManagers();
		app.getMessageCache();
		AppLog.logError(IMOApp.TAG,this.toString()+" initAppInNonMainThread end");
	}
}
