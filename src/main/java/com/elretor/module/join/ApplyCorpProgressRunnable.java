package com.elretor.module.join;

import com.elretor.R;
import com.elretor.view.WaitingDialog2;

class ApplyCorpProgressRunnable implements Runnable {
	final ApplyCorpActivity activity;

	ApplyCorpProgressRunnable(ApplyCorpActivity applyCorpActivity) {
		this.activity = applyCorpActivity;
	}

	@Override
	public void run() {
		// Each run closes the previous dialog and stores a new one in loadingDialog. Touches outside
		// do not close it.
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		activity.loadingDialog = new WaitingDialog2(
				activity,
				activity.getResources().getString(R.string.createing));
		activity.loadingDialog.setCanceledOnTouchOutside(false);
		activity.loadingDialog.show();
	}
}
