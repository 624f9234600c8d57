/*
 * Handles the result of an add-to-favorites request made from ContactDetailActivity. Every path
 * first hides the waiting dialog. Success sets collected and sends message 6 to the activity's UI
 * handler, failure sends message 12, and a timeout posts AddCollectTimeoutTask.
 */
package com.elretor.module.config;

import com.elretor.common.collect.listener.AddCollectListener;
import com.elretor.util.AppLog;

class AddCollectCallback implements AddCollectListener {
	final ContactDetailActivity activity;

	AddCollectCallback(ContactDetailActivity activity) {
		this.activity = activity;
	}

	/** 添加收藏回调 */
	@Override
	public void onAddCollect(int uid, int _transId) {
		activity.HideWaitingDialog();
		AppLog.logError("ContactDetailActivity", "添加收藏该联系人");
		// The flag is set before message 6 is queued, so it is already true when that message is
		// handled.
		activity.collected = true;
		activity.getMyUIHandler().sendEmptyMessage(6);
	}

	@Override
	public void onTimeOut(int uid, int _transId) {
		activity.HideWaitingDialog();
		activity.getMyUIHandler().post(new AddCollectTimeoutTask(this));
	}

	@Override
	public void onFail(int uid, int transId, int resend, String tag) {
		AppLog.logDebug("ContactDetailActivity", "添加收藏失败");
		activity.HideWaitingDialog();
		activity.getMyUIHandler().sendEmptyMessage(12);
	}

}
