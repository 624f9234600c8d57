/*
 * Shows a one-button notice that the meeting has ended. The message is the host name followed by
 * the end_met_tips string, and the button is wired to MeetEndDialogClickListener.
 */
package com.elretor.module.chat;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.view.ConfirmDialog;

class MeetEndDialogRunnable implements Runnable {
	
	final ChatMeetActivity meetActivity;
	
	MeetEndDialogRunnable(ChatMeetActivity meetActivity){
		this.meetActivity = meetActivity;
	}

	@Override
	public void run()
	{
		// No dialog is built when the activity is already finishing.
		if (!meetActivity.isFinishing()) {
			final ConfirmDialog dialog = new ConfirmDialog(meetActivity);
			String hostName = meetActivity.getHostName();
			// A null or empty host name becomes "", so the message then begins directly with the
			// tip text.
			hostName = TextUtils.isEmpty(hostName) ? "" : hostName;
			dialog.setMessage(hostName + meetActivity.getResources().getString(R.string.end_met_tips));
			dialog.setButtonText(meetActivity.getResources().getString(R.string.i_know));
			dialog.show();
			dialog.getButton().setOnClickListener(new MeetEndDialogClickListener(this, dialog));
		}
	}
}
