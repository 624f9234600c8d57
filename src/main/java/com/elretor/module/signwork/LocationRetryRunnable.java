package com.elretor.module.signwork;

/**
 * Shows the location failure after the no-network delay.
 */
class LocationRetryRunnable implements Runnable {
	
	LocationRetryRunnable(SignButtonClickListener paramSignButtonClickListener)
	{
		this.listener = paramSignButtonClickListener;
	}
	
	final SignButtonClickListener listener;
	
	public void run() {
		this.listener.activity.showAddressFailed();
	}
}
