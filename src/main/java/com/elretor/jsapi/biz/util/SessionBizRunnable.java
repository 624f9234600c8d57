/*
 * Runs on the UI thread for Open.OnSessionBiz and turns the session result type into feedback: 6
 * and 7 toast invite success or failure, 14 marks the session joined, toasts success and opens
 * ChatActivity with chatType 3 for that session id, 15 toasts creation failure and 16 a full user
 * list; any other type does nothing.
 */
package com.elretor.jsapi.biz.util;

import android.app.Activity;
import android.content.Intent;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.util.ToastUtil;

class SessionBizRunnable implements Runnable {
	final Open owner;
	final Integer type;
	final Integer sessionId;

	SessionBizRunnable(Open openHandler, Integer type, Integer sessionId) {
		this.owner = openHandler;
		this.type = type;
		this.sessionId = sessionId;
	}

	@Override
	public void run() {
		Activity activity = owner.jsBridgeWrapper.getActivity();
		switch (type.intValue()) {
		case 6:
			ToastUtil.showCustomToastResources(activity, R.string.session_invite_success, 0, 0, true);
			break;
		case 7:
			ToastUtil.showCustomToastResources(activity, R.string.err, R.string.session_invite_failed, 0, false);
			break;
		case 14:
			ChatDataManager.getInstance().markSessionJoined(sessionId.intValue());

			ToastUtil.showCustomToastResources(activity, R.string.session_create_success, 0, 0, true);

			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("session_id", sessionId);
			intent.putExtra("chatType", 3);
			activity.startActivity(intent);
			break;
		case 15:
			ToastUtil.showCustomToastResources(activity, R.string.err, R.string.session_create_fail, 0, false);
			break;
		case 16:
			ToastUtil.showCustomToastResources(activity, R.string.err, R.string.session_user_list_full, 1, false);
		}
	}
}
