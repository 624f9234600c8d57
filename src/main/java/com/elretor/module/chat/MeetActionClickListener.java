/*
 * Forwards clicks to ChatMeetActivity.handleActionClick and does nothing else itself.
 */
package com.elretor.module.chat;

import android.view.View;

class MeetActionClickListener implements View.OnClickListener {
	
	final ChatMeetActivity meetActivity;
	
	MeetActionClickListener(ChatMeetActivity meetActivity){
		this.meetActivity = meetActivity;
	}

	@Override
	public void onClick(View view)
	{
		meetActivity.handleActionClick();
	}
}
