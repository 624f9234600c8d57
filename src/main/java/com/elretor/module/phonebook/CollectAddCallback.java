/*
 * Receives the result of a collect request started from the corp-groups swipe menu. Every outcome
 * calls the fragment's notifyDataChanged; only success also sends message 1, which
 * CorpGroupsHandler turns into refreshData2.
 */
package com.elretor.module.phonebook;

import com.elretor.util.AppLog;

class CollectAddCallback implements com.elretor.common.collect.listener.AddCollectListener {
	final CorpGroupsSwipeListener owner;

	CollectAddCallback(CorpGroupsSwipeListener corpgroupsswipelistener) {
		owner = corpgroupsswipelistener;
	}

	public void onAddCollect(int targetId, int type) {
		owner.fragment.notifyDataChanged();
		owner.fragment.handler.sendEmptyMessage(1);
	}

	public void onTimeOut(int targetId, int type) {
		owner.fragment.notifyDataChanged();
	}

	public void onFail(int targetId, int type, int statusCode, String text) {
		AppLog.logDebug("CorpGroupsFragment", "添加收藏失败");
		owner.fragment.notifyDataChanged();
	}
}
