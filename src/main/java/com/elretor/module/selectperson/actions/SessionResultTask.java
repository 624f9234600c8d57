/*
 * Turns a session request result code into UI feedback on the UI thread. Codes 14, 15 and 16
 * report session creation success, creation failure and a full member list. Codes 6 and 7 report
 * invite success and invite failure, and any other code does nothing.
 */
package com.elretor.module.selectperson.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.selectperson.CommonSelectActivity;
import com.elretor.util.ToastUtil;

class SessionResultTask implements Runnable {
	final Integer sessionId;
	final Integer resultCode;
	final ChatGroupRequest owner;

	SessionResultTask(ChatGroupRequest owner, Integer resultCode,
			Integer sessionId) {
		this.owner = owner;
		this.resultCode = resultCode;
		this.sessionId = sessionId;
	}

	@Override
	public void run() {
		switch (resultCode) {
		// The session is refreshed before the activity check, so the refresh happens even when the
		// screen is gone. The new session then opens as a chat with chatType 3.
		case 14:
			IMOApp.getInstance().getSessionMsgManager().updateSession(
					sessionId.intValue());
			if (owner.activityRef.get() == null)
				break;
			((CommonSelectActivity)owner.activityRef.get())
					.HideWaitingDialog();
			ToastUtil.showCustomToastResources(
					(Context)owner.activityRef.get(),
					R.string.session_create_success, 0, 0, true);

			Intent startIntent = new Intent(
					(Context)owner.activityRef.get(),
					ChatActivity.class);
			// sessionId is put in as an Integer extra; it comes from the done count of the event.
			startIntent.putExtra("session_id", sessionId);
			startIntent.putExtra("chatType", 3);
			((Activity)owner.activityRef.get())
					.startActivity(startIntent);
			break;
		case 15:
			if (owner.activityRef.get() == null)
				break;
			((CommonSelectActivity)owner.activityRef.get())
					.HideWaitingDialog();
			ToastUtil.showCustomToastResources(
					(Context)owner.activityRef.get(), R.string.err,
					R.string.session_create_fail, 0, false);
			break;
		// A full member list also closes the select screen.
		case 16:
			if (owner.activityRef.get() == null)
				break;
			((CommonSelectActivity)owner.activityRef.get())
					.HideWaitingDialog();
			ToastUtil.showCustomToastResources(
					(Context)owner.activityRef.get(), R.string.err,
					R.string.session_user_list_full, 1, false);
			((Activity)owner.activityRef.get()).finish();
			break;
		// Invite success ends the selection through onSelectFinished but does not finish the
		// activity here.
		case 6:
			if (owner.activityRef.get() == null)
				break;
			ToastUtil.showCustomToastResources(
					(Context)owner.activityRef.get(),
					R.string.session_invite_success, 0, 0, true);
			((CommonSelectActivity)owner.activityRef.get())
					.HideWaitingDialog();
			((CommonSelectActivity)owner.activityRef.get()).onSelectFinished();
			break;
		case 7:
			if (owner.activityRef.get() == null)
				break;
			((CommonSelectActivity)owner.activityRef.get())
					.HideWaitingDialog();
			ToastUtil.showCustomToastResources(
					(Context)owner.activityRef.get(), R.string.err,
					R.string.session_invite_failed, 0, false);
			break;
		default:
			break;
		}
	}
}
