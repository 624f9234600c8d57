/*
 * Background task that loads chat setup data into the activity. It reads the meeting for the chat
 * id and the cached group-chat set from preferences, then schedules ArrowRefreshTask on the UI
 * handler one second later; onResult and onComplete do nothing.
 */
package com.elretor.module.chat;

import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.util.PrefsUtil;
import com.elretor.util.TaskManager;

import java.util.HashSet;
import java.util.List;

class ChatDataLoader extends TaskManager.Task {
	final ChatActivity activity;

	List pending = null;

	ChatDataLoader(ChatActivity chatActivity, TaskManager taskManager) {
		// The qualified super call is required because Task is an inner class of TaskManager.
		taskManager.super();
		activity = chatActivity;
	}

	@Override
	protected void onComplete() {

	}

	@Override
	protected void onResult(Object arg) {

	}

	@Override
	protected Object doInBackground(Object... params) {
		activity.meetingInfo = IMOApp.getInstance().getWorkMeetingManager().getMeeting(activity
				.getChatId());
		activity.groupChatSet = (HashSet) PrefsUtil.getPref(LocalCache.cacheFileName,
				new Object[]{
				"isHasThisGroupChat",
				activity.groupChatSet});
		activity.getMyUIHandler().postDelayed(new ArrowRefreshTask(this), 1000L);
		return null;
	}
}
