/*
 * Receives the reject-apply result, hides the waiting dialog, stores code and message, and posts
 * RejectApplyResultRunnable to the UI thread, where those fields are read.
 */
package com.elretor.module.join;

import com.elretor.corp.HRManager;

/**
 * 拒绝申请
 * */
class RejectApplyResultCallback implements HRManager.ResultCallback {
	final ApplyMenuItemClickListener owner;
	String message;
	int resultCode;

	RejectApplyResultCallback(
			ApplyMenuItemClickListener applyMenuItemClickListener) {
		this.owner = applyMenuItemClickListener;
	}

	@Override
	public void onResult(HRManager.Result2 result) {
		owner.activity.HideWaitingDialog();
		resultCode = result.getCode();
		message = result.getMsg();
		owner.activity.runOnUiThread(new RejectApplyResultRunnable(this));
	}
}
