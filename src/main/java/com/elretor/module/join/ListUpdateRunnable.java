/*
 * Applies the result of a notice page fetch to JoinOrQuitCorpMsgListActivity. It hides the loading
 * view, ends the pull-refresh or load-more gesture named by the activity's loadType, resets
 * loadType and appends the results to msgAdapter.
 */
package com.elretor.module.join;

import android.view.View;

import java.util.ArrayList;

class ListUpdateRunnable implements Runnable{
	final JoinOrQuitCorpMsgListActivity activity;
	final Integer resultCode;
	final ArrayList results;
	
	ListUpdateRunnable(final JoinOrQuitCorpMsgListActivity activity,final Integer resultCode,final ArrayList results){
		this.activity = activity;
		this.resultCode = resultCode;
		this.results = results;
	}
	
	@Override
	public void run() {
		// Does nothing once the activity is finishing, so the views of a closing screen are left
		// untouched.
		if (activity.isFinishing()) {
			return;
		}
		if(activity.loadingView.getVisibility() == View.VISIBLE){
			activity.loadingView.setVisibility(View.GONE);
		}	


		if (activity.loadType.equals("firstLoad")) {
			// On the first load, codes 0 and -1 both count as success; any other code swaps the
			// list for the fail view with a reload listener and returns before loadType is reset
			// or any results are added.
			if (resultCode == 0 || resultCode == -1) {
				// 成功
			} else {
				// 加载失败
				activity.msgListView.setVisibility(View.GONE);
				activity.loadFailView.setVisibility(View.VISIBLE);
				activity.loadFailView.setReloadOnClickListener(new ReloadClickListener(this));
				return;
			}
		} else {
			if (activity.loadType.equals("refresh")) {
				if (resultCode == 0) {
					// 成功
					if (activity.msgListView != null) {
						activity.msgListView.onRefreshComplete();

					}
				} else {
					// 加载失败
					if (activity.msgListView != null) {
						activity.msgListView.onRefreshComplete();
					}
					
				}
			} else {
				// Any loadType other than firstLoad or refresh, including the empty string left by
				// an earlier pass, is handled as load more.
				if (resultCode == 0) {
					// 加载更多成功
					if (activity.msgListView != null) {
						activity.msgListView.onLoadComplete();
						
						if (activity.msgAdapter.getCount() == 0) {
							activity.msgListView.showEmptyView();
						}						
					}
				} else {
					// 加载更多失败
					if (activity.msgListView != null) {
						activity.msgListView.onLoadComplete();

					}
				}
			}
		}

		activity.loadType = "";

		activity.msgListView.setResultSize(results.size());
		activity.msgAdapter.addItems(results);
		activity.refreshList();
	}
	
}
