/*
 * Reports a failed meeting operation. It ends the loading state and shows an alert titled with the
 * err string. The alert uses the manager's message for errorCode, or the end_fail string when that
 * message is empty.
 */
package com.elretor.module.chat;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;

class MeetErrorRunnable implements Runnable {
	
	final ChatMeetActivity meetActivity;
	final int errorCode;
	
	MeetErrorRunnable(ChatMeetActivity meetActivity, int errorCode){
		this.meetActivity = meetActivity;
		this.errorCode = errorCode;
	}

	@Override
	public void run()
	{
		meetActivity.hideLoading();
		String errorMsg = IMOApp.getInstance().getWorkMeetingManager().getErrorMessage(errorCode);
		ToastUtil.showAlert(meetActivity, meetActivity.getResources().getString(R.string.err),
				TextUtils.isEmpty(errorMsg) ? meetActivity.getResources().getString(R.string.end_fail) : errorMsg, 0,
				false);
	}
}
