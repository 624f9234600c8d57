/*
 * Used by MeetLeaveClickListener to store the unsent input text as the meeting chat's draft on a
 * separate thread.
 */
package com.elretor.module.chat;

class ClipboardCopyThread extends Thread {
	
	final MeetLeaveClickListener listener;
	final String text;
	
	ClipboardCopyThread(MeetLeaveClickListener listener, String text){
		this.listener = listener;
		this.text = text;
	}
	
	@Override
	public void run()
	{
		listener.meetActivity.getMeetingChat().setDraftText((CharSequence) text);
	}
}
