/*
 * After the listener's delay, flags the activity as pull-refreshing and requests the records with
 * that flag.
 */
package com.elretor.module.signwork;

class PullRefreshRunnable implements Runnable {
	
	PullRefreshRunnable(PullRefreshListener listener)
	{
		this.listener = listener;
	}
	
	final PullRefreshListener listener;
	
	public void run() {
		this.listener.activity.isPullRefresh = true;
		this.listener.activity.requestRecords(this.listener.activity.isPullRefresh);
	}
}
