/*
 * Applies a ContactMapResult to ContactDetailActivity. It changes views, so it must run on the UI
 * thread: it hides the wait dialog, logs the outcome and shows the add_success or add_fail toast.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.R;
import com.elretor.common.contact.ContactMapResult;
import com.elretor.util.AppLog;
import com.elretor.util.ToastUtil;

class ContactNotifyTask implements Runnable {
	final ContactDetailActivity activity;
	final ContactMapResult notifyResult;

	ContactNotifyTask(ContactDetailActivity activity, ContactMapResult notifyResult) {
		this.activity = activity;
		this.notifyResult = notifyResult;
	}

	@Override
	public void run() {
		activity.HideWaitDialog();
		boolean isSuccess = notifyResult.isSuccess();
		AppLog.logError("ContactDetailActivity", "onContactNotify,isSuccess=" + isSuccess);
		if(isSuccess) {
			ToastUtil.showCustomToastTitleRes(activity,R.string.add_success,"",0,true);

			// Only on success are the add button and the title bar's right button replaced by
			// storeImage; on failure the views stay as they were.
			activity.addContactButton.setVisibility(View.GONE);
			activity.mTitleBar.hideRightBtn();
			activity.storeImage.setVisibility(View.VISIBLE);
		} else {
			ToastUtil.showCustomToastTitleRes(activity,R.string.add_fail,"",0,false);

		}
	}
}
