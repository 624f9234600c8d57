/*
 * Receives the apply-list result from HRManager, hides the activity's waiting dialog, and copies
 * code, message and list into fields that ApplyListUpdateRunnable reads after being posted to the
 * UI thread.
 */
package com.elretor.module.join;

import java.util.ArrayList;

import com.elretor.corp.HRManager;

/**
 * 刷新加入列表回调
 * */
class ApplyListResultCallback implements HRManager.ApplyListCallback {
	final CheckApplyActivity activity;
	ArrayList applyList;
	String message;
	int resultCode;

	ApplyListResultCallback(CheckApplyActivity checkApplyActivity) {
		this.activity = checkApplyActivity;
	}

	@Override
	public void onResult(HRManager.Result2 result, ArrayList applyList) {
		activity.HideWaitingDialog();
		message = result.getMsg();
		resultCode = result.getCode();
		this.applyList = applyList;
		activity.runOnUiThread(new ApplyListUpdateRunnable(this));
	}
}
