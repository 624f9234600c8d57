/*
 * Runs on its own thread and stores the given text as the meeting chat's draft through
 * setDraftText.
 */
package com.elretor.module.chat;

class ChatMeetClipboardThread extends Thread {
	
	final ChatMeetActivity meetActivity;
	final String text;
	
	ChatMeetClipboardThread(ChatMeetActivity meetActivity, String text){
		this.meetActivity = meetActivity;
		this.text = text;
	}
	
	@Override
	public void run()
	{
		meetActivity.getMeetingChat().setDraftText((CharSequence) text);
	}
}
