/*
 * Opens WorkMeetingDetailActivity with the work-ring item for meetingId. The item is looked up
 * from ChatDataManager at click time, so the screen gets the stored state of that moment.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.view.View;

import com.elretor.database.ChatDataManager;
import com.elretor.module.workmeeting.WorkMeetingDetailActivity;

class MeetDetailClickListener implements View.OnClickListener {
	
	final ChatMeetActivity meetActivity;
	
	MeetDetailClickListener(ChatMeetActivity meetActivity){
		this.meetActivity = meetActivity;
	}

	@Override
	public void onClick(View view)
	{
		Intent i = new Intent(meetActivity, WorkMeetingDetailActivity.class);
		i.putExtra("meeting", ChatDataManager.getInstance().getWorkRingItem(meetActivity.meetingId));
		meetActivity.startActivity(i);
	}
}
