/*
 * Scheduled by LoginKeyboardListener, it restores the bottom views and asks loginView to lay out
 * again.
 */
package com.elretor.module.login;

class KeyboardShowRunnable implements Runnable {

	final LoginKeyboardListener listener;


	KeyboardShowRunnable(final LoginKeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.showBottomViews();
		listener.activity.loginView.requestLayout();
	}

}
