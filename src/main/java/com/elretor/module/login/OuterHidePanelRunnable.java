/*
 * Posted by OuterHidePanelTouchListener, it shows the bottom views again only when the keyboard is
 * closed at the moment it runs.
 */
package com.elretor.module.login;

class OuterHidePanelRunnable implements Runnable {

	final OuterHidePanelTouchListener listener;


	OuterHidePanelRunnable(final OuterHidePanelTouchListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (!listener.activity.loginView.isKeyboardOpen()) {
			listener.activity.showBottomViews();
		}
	}

}
