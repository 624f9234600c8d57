/*
 * Pull-to-refresh callback for QGroupActivity that asks the activity to refresh, but does nothing
 * while the activity's group manager reports it is busy.
 */
package com.elretor.module.group;

import com.elretor.view.pullview.RefreshableView;

class QGroupRefreshListener implements RefreshableView.OnRefreshListener{

	final QGroupActivity activity;
	
	QGroupRefreshListener(QGroupActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh(RefreshableView view) {

		if (activity.groupManager.isBusy() ) {
			return;
		}
		activity.requestRefresh();
	}
	
}
