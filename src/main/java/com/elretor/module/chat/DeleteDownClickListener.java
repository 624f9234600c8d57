/*
 * Click handler that closes the delete dialog, deletes the selected message and every message
 * below it in the list fragment, and then reports a tracking event.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.common.CommonConfig.TrackEvent;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

/**
 * 删除它及下面聊天信息
 *
 *
 */
class DeleteDownClickListener implements View.OnClickListener{
	final ChatActivity activity;

	DeleteDownClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cancelDeleteDialog();

		activity.msgListFragment.deleteSelectedAndBelow();
		//Tracking
		IMOApp.getInstance().reportEvent("client_event",
				AppUtils.getEnumName(TrackEvent.message_long_button_more_delete_down_click));
	}
	
}
