/*
 * Posted by InnerHidePanelTouchListener, it brings the bottom views back only if the keyboard is
 * not open when it runs.
 */
package com.elretor.module.login;

class InnerHidePanelRunnable implements Runnable {

	final InnerHidePanelTouchListener listener;


	InnerHidePanelRunnable(final InnerHidePanelTouchListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (!listener.activity.loginView.isKeyboardOpen()) {
			listener.activity.showBottomViews();
		}
	}

}
