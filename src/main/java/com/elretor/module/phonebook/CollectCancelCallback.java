/*
 * Receives the result of a cancel-collect request started from the corp-groups swipe menu. Every
 * outcome calls notifyDataChanged; only success also sends message 1, so CorpGroupsHandler calls
 * refreshData2.
 */
package com.elretor.module.phonebook;

import com.elretor.util.AppLog;

class CollectCancelCallback implements com.elretor.common.collect.listener.DeleteCollectListener {
	final CorpGroupsSwipeListener owner;

	CollectCancelCallback(CorpGroupsSwipeListener corpgroupsswipelistener) {
		owner = corpgroupsswipelistener;
	}

	public void onDelete(int targetId, int type) {
		owner.fragment.notifyDataChanged();
		owner.fragment.handler.sendEmptyMessage(1);
	}

	public void onTimeOut(int targetId, int type) {
		owner.fragment.notifyDataChanged();
	}

	public void onFail(int targetId, int type, int statusCode, String text) {
		AppLog.logDebug("CorpGroupsFragment", "取消收藏失败");
		owner.fragment.notifyDataChanged();
	}
}
