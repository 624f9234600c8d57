/*
 * Posted when sending a meeting fails. It hides loading and then shows an error toast. The toast
 * text is the meeting manager's message for the stored code, or the generic send_fail string when
 * that message is null or empty.
 */
package com.elretor.module.workmeeting;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;

class SendErrorRunnable implements Runnable {
    final WorkMetCreaterActivity activity;
    final int errorCode;

    SendErrorRunnable(WorkMetCreaterActivity activity, int errorCode) {
        this.activity = activity;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        activity.hideLoading();
        String errorMessage = IMOApp.getInstance().getWorkMeetingManager().getErrorMessage(this.errorCode);
        ToastUtil.showCustomToastView(activity, activity.getResources().getString(R.string.err), TextUtils.isEmpty(errorMessage) ? activity.getResources().getString(R.string.send_fail) : errorMessage, 0, false);
    }
}
