/*
 * A Runnable that, when run, calls cancelRefresh on the RecentContactRefreshableView it was given.
 */
package com.elretor.view.pullview;

class RecentContactRefreshTask implements Runnable {
	final RecentContactRefreshableView	view;

	RecentContactRefreshTask(RecentContactRefreshableView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.cancelRefresh();
	}
}
