/*
 * Ends the add-organization flow on the UI thread. It always hides the waiting dialog. If
 * activityRef still yields an activity, it returns RESULT_OK, finishes the activity and shows a
 * success toast for code 0 or an error toast with the server message otherwise.
 */
package com.elretor.module.join;

import android.app.Activity;
import android.content.Context;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class AddOrgResultRunnable implements Runnable {

	final AddOrgResultCallback owner;

	AddOrgResultRunnable(final AddOrgResultCallback resultCallback) {
		super();
		owner = resultCallback;
	}

	public void run() {
		owner.parent.parent.owner.HideWaitingDialog();
		// When activityRef yields null, only the dialog is hidden and no result or toast follows.
		if (owner.parent.parent.owner.activityRef.get() != null) {
			owner.parent.parent.owner.setResult(Activity.RESULT_OK);
			owner.parent.parent.owner.finish();
			// The toast uses the activity from activityRef as its context even though finish was
			// already called on it.
			if (owner.resultCode == 0) {
				ToastUtil.showCustomToastResources((Context) owner.parent.parent.owner.activityRef
						.get(), R.string.operate_suc, 0,
						1, true);
			} else {
				ToastUtil.showCustomToastTitleRes((Context) owner.parent.parent.owner.activityRef
						.get(), R.string.err, owner.resultMessage,
						1, false);
			}
		}
	}

}
