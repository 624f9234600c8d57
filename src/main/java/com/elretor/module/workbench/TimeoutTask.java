/*
 * Timer check on the app web view: if loading progress is below 100, it logs, sends message 0 to
 * the activity handler, then cancels and purges the timer so it fires no more.
 */
package com.elretor.module.workbench;

import com.elretor.util.AppLog;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
	
	final AppActivity.AppWebViewClient owner;
	
    TimeoutTask(AppActivity.AppWebViewClient owner) {
    	this.owner = owner;
    }
    
    @Override
	public void run() {
		if (owner.activity.webView.getProgress() < 100) {
			AppLog.logDebug("testTimeout",
					"timeout...........");
			owner.activity.handler.sendEmptyMessage(0);
			owner.activity.timer.cancel();
			owner.activity.timer.purge();
		}
	}
}
