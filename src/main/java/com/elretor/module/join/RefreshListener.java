/*
 * On pull to refresh, sets loadType to refresh so that ListUpdateRunnable ends the refresh
 * gesture, then requests the notice page at the activity's pageIndex.
 */
package com.elretor.module.join;

import com.elretor.global.IMOApp;
import com.elretor.templus.ui.AutoListView;

// 下拉刷新
class RefreshListener implements AutoListView.OnRefreshListener{
	final JoinOrQuitCorpMsgListActivity activity;
	
	RefreshListener(final JoinOrQuitCorpMsgListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		activity.loadType = "refresh";
		activity.corpId = IMOApp.getInstance().getHRManager().fetchJoinOrQuitMsgs(activity.pageIndex);
	}
}
