/*
 * Handles the reply to an invite-accept request. The selected record is captured when the callback
 * is created. onResult hides the waiting dialog, stores code and message, and posts
 * InviteAcceptRunnable only when the reply id matches activity.requestId.
 */
package com.elretor.module.join;

import com.elretor.corp.HRManager;

class InviteAcceptCallback implements HRManager.ResultCallback {

	final ApplyInviteActivity activity;

	int resultCode;

	String resultMessage;
	HRManager.ApplyRecord adapter;

	InviteAcceptCallback(final ApplyInviteActivity inviteactivity) {
		activity = inviteactivity;
		// Captured at construction, so a later change of selection does not change which record
		// gets updated.
		adapter = activity.adapter.getSelectedItem();
	}

	public void onResult(HRManager.Result2 result) {
		activity.HideWaitingDialog();
		resultCode = result.getCode();
		resultMessage = result.getMsg();
		// A reply whose id differs from requestId is dropped with no toast.
		if (activity.requestId == result.getRepId())
			activity.runOnUiThread(new InviteAcceptRunnable(this));
	}
}
