/*
 * Runnable that asks the main activity group to refresh itself, unless that activity is already
 * finishing.
 */
package com.elretor.module;

class ActivityRefreshRunnable implements Runnable {
	final MainActivityGroup activity;
	ActivityRefreshRunnable(MainActivityGroup g){
		activity=g;
	}
	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.refresh();
		}
	}
	
}
