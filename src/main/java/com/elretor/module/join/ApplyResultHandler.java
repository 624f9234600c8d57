/*
 * Runs on the UI thread after an apply request. It hides the waiting dialog and acts on the stored
 * result code only while activityRef still holds an activity.
 */
package com.elretor.module.join;

import android.content.Intent;

import com.elretor.R;
import com.elretor.corp.HRManager;
import com.elretor.util.ToastUtil;

class ApplyResultHandler implements Runnable {
	final ApplyResultCallback2 callback;

	ApplyResultHandler(ApplyResultCallback2 callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		CreateCorpActivity activity = callback.clickListener.holder.activity;
		activity.HideWaitingDialog();
		if (activity.activityRef.get() != null) {
			// A code of 0 sets the row's CorpInfo flag to 1, refreshes the list, opens
			// ApplyResultActivity and finishes the activity. Any other code shows the returned
			// message in an error toast.
			if (callback.resultCode == 0) {
				HRManager.CorpInfo info = callback.clickListener.request;
				info.setFlag(1);
				callback.clickListener.holder.activity.adapter
						.notifyDataSetChanged();
				callback.clickListener.holder.activity
						.startActivity(new Intent(
								callback.clickListener.holder.activity.activityRef
										.get(), ApplyResultActivity.class));
				callback.clickListener.holder.activity.activityRef.get()
						.finish();
			} else {
				ToastUtil.showCustomToastTitleRes(
						callback.clickListener.holder.activity.activityRef
								.get(), R.string.err, callback.resultMessage, 1,
						false);
			}
		}
	}
}
