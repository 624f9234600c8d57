/*
 * Runnable that shows the login activity's verifying dialog when it is executed.
 */
package com.elretor.module.login;

class LoginCheckRunnable implements Runnable {

	final LoginActivity activity;


	LoginCheckRunnable(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showVerifyingDialog();
	}

}
