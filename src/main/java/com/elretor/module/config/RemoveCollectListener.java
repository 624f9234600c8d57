/*
 * Handles the result of a remove-from-favorites request. Every path first hides the waiting
 * dialog. Success clears collected and sends message 6, failure sends message 10, and a timeout
 * posts RemoveCollectTimeoutTask.
 */
package com.elretor.module.config;

import com.elretor.common.collect.listener.DeleteCollectListener;
import com.elretor.util.AppLog;

/** 取消收藏回调 */
class RemoveCollectListener implements DeleteCollectListener {
	final ContactDetailActivity activity;

	RemoveCollectListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDelete(int uid, int _transId) {
		activity.HideWaitingDialog();
		AppLog.logError("ContactDetailActivity", "取消收藏该联系人");
		// Cleared before message 6 is queued; adding a favorite uses the same message code.
		activity.collected = false;
		activity.getMyUIHandler().sendEmptyMessage(6);
	}

	@Override
	public void onTimeOut(int uid, int _transId) {
		activity.HideWaitingDialog();
		activity.getMyUIHandler().post(new RemoveCollectTimeoutTask(this));
	}

	@Override
	public void onFail(int uid, int transId, int resend, String tag) {
		AppLog.logError("ContactDetailActivity", "取消收藏失败");
		activity.HideWaitingDialog();
		activity.getMyUIHandler().sendEmptyMessage(10);
	}
}
