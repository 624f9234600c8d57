/*
 * Ends the loading state and then finishes the meeting activity, in that order.
 */
package com.elretor.module.chat;

class MeetFinishRunnable implements Runnable {
	
	final ChatMeetActivity meetActivity;
	
	MeetFinishRunnable(ChatMeetActivity meetActivity){
		this.meetActivity = meetActivity;
	}

	@Override
	public void run()
	{
		meetActivity.hideLoading();
		meetActivity.finish();
	}
}
