/*
 * Runnable that compares the scroll container's current height with the activity's
 * contentMaxHeight when it runs.
 */
package com.elretor.module.login;

class LayoutHeightCheckRunnable implements Runnable {

	final LoginActivity activity;


	LayoutHeightCheckRunnable(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.loginBgScroll.getHeight() > activity.contentMaxHeight) {

		}
	}

}
