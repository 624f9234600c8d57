/*
 * Follows the same steps as InviteListCallback but also keeps the HRManager that sent the request.
 * This lets InviteRefreshRunnable reload records from it instead of using the delivered list.
 */
package com.elretor.module.join;

import java.util.ArrayList;

import com.elretor.corp.HRManager;

class InviteRefreshCallback implements HRManager.ApplyListCallback {

	final ApplyInviteActivity activity;

	/**
	 * Read by the runnable only to choose between showing items and showing the empty layout.
	 */
	ArrayList inviteList;

	String resultMessage;

	int resultCode;

	final HRManager service;

	InviteRefreshCallback(final ApplyInviteActivity applyinviteactivity,
						  HRManager service1) {
		activity = applyinviteactivity;
		service = service1;
	}

	public void onResult(HRManager.Result2 result,
						 java.util.ArrayList arraylist) {
		inviteList = arraylist;
		activity.HideWaitingDialog();
		resultMessage = result.getMsg();
		resultCode = result.getCode();
		activity.runOnUiThread(new InviteRefreshRunnable(this));
	}

}
