/*
 * Runnable that, when run, has the shake check-in activity show its location-failed state.
 */
package com.elretor.module.attendance;

class CheckInRunnable implements Runnable{
	final ShakeCheckInActivity activity;
	
	CheckInRunnable(ShakeCheckInActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.showLocationFailed();
	}
}
