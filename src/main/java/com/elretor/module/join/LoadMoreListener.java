/*
 * Asks HRManager for the notice page at the activity's pageIndex when the list wants more rows,
 * and keeps the returned value in corpId.
 */
package com.elretor.module.join;

import com.elretor.global.IMOApp;
import com.elretor.templus.ui.AutoListView;

// 加载更多
class LoadMoreListener implements AutoListView.OnLoadListener{
	final JoinOrQuitCorpMsgListActivity activity;
	
	LoadMoreListener(final JoinOrQuitCorpMsgListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onLoad() {
		activity.corpId = IMOApp.getInstance().getHRManager().fetchJoinOrQuitMsgs(activity.pageIndex);

	}
}
