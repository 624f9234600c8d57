package com.elretor.module.session;

import com.elretor.view.pullview.RefreshableView;

/**
 * Pull-to-refresh handler that marks the session list for a pull refresh only when the session
 * manager is not busy. If it is busy, the pull is ignored.
 */
class SessionRefreshListener implements RefreshableView.OnRefreshListener {
	
	final SessionActivity activity;
	
	SessionRefreshListener(SessionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(RefreshableView view) {
		if (!activity.sessionManager.isBusy()) {
			activity.markPullRefresh();
		}
	}

}
