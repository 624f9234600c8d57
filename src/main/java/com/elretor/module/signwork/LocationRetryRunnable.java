/*
 * Posted with a 500 ms delay when there is no network; shows the address failure state.
 */
package com.elretor.module.signwork;

class LocationRetryRunnable implements Runnable {
	
	LocationRetryRunnable(SignButtonClickListener listener)
	{
		this.listener = listener;
	}
	
	final SignButtonClickListener listener;
	
	public void run() {
		this.listener.activity.showAddressFailed();
	}
}
