/*
 * Leaving the meeting keeps any typed but unsent text. That text is saved as the chat's draft on a
 * background thread while the activity finishes.
 */
package com.elretor.module.chat;

import android.view.View;

class MeetLeaveClickListener implements View.OnClickListener {
	
	final ChatMeetActivity meetActivity;
	
	MeetLeaveClickListener(ChatMeetActivity meetActivity){
		this.meetActivity = meetActivity;
	}

	@Override
	public void onClick(View view)
	{
		String inputText = meetActivity.bottomFragment2.getInputText();
		new ClipboardCopyThread(this, inputText).start();
		meetActivity.finish();
	}
}
