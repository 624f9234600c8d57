/*
 * Cancels the meeting activity's dialog on click, and does nothing when no dialog has been
 * created.
 */
package com.elretor.module.chat;

import android.view.View;

class MeetCancelClickListener implements View.OnClickListener {
	
	final ChatMeetActivity meetActivity;
	
	MeetCancelClickListener(ChatMeetActivity meetActivity){
		this.meetActivity = meetActivity;
	}

	@Override
	public void onClick(View v)
	{
		if (meetActivity.dialog != null)
		{
			meetActivity.dialog.cancel();
		}
	}
}
