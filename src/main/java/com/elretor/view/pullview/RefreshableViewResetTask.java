/*
 * A Runnable that calls hideFinish on its view; showFinish posts it with a 500 ms delay.
 */
package com.elretor.view.pullview;

class RefreshableViewResetTask implements Runnable {
	final RefreshableView	view;

	RefreshableViewResetTask(RefreshableView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.hideFinish();
	}
}
