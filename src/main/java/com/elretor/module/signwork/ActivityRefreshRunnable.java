/*
 * A Runnable that, when run, marks the activity's note panel as shown.
 */
package com.elretor.module.signwork;

class ActivityRefreshRunnable implements Runnable {
	
	ActivityRefreshRunnable(SignWorkActivity activity)
	{
		this.activity = activity;
	}
	
	final SignWorkActivity activity;

	public void run() {
		this.activity.setMarkPanelShown(true);
	}
}
