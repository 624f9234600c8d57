/*
 * Closes the current meeting. It cancels the dialog, shows the loading state, asks the work
 * meeting manager to close the meeting by its rid with argument 1, and reports a tracking event.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class MeetCloseClickListener implements View.OnClickListener {
	
	final ChatMeetActivity meetActivity;
	
	MeetCloseClickListener(ChatMeetActivity meetActivity){
		this.meetActivity = meetActivity;
	}

	@Override
	public void onClick(View v)
	{
		// dialog is used without a null check, so this listener must only be attached while the
		// dialog exists.
		meetActivity.dialog.cancel();
		meetActivity.showLoading();
		IMOApp.getInstance().getWorkMeetingManager().closeMeeting(meetActivity.getMeetSession().getRid(), 1);
		IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.work_chat_meeting_and_bell_meeting_model_close_click));
	}

}
