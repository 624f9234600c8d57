/*
 * Replaces the activity's waitingDialog with a new "verifying" WaitingDialog2. Any previous dialog
 * is dismissed first so it is not left on screen, and touches outside the new one do not cancel
 * it.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.view.WaitingDialog2;

class ShowVerifyingDialogRunnable2 implements Runnable {
	final GuideBindPhoneActivity activity;

	ShowVerifyingDialogRunnable2(GuideBindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.waitingDialog != null) {
			activity.waitingDialog.dismiss();
		}
		activity.waitingDialog = new WaitingDialog2(
				activity,
				activity.getResources().getString(
						R.string.verifying));
		activity.waitingDialog.setCanceledOnTouchOutside(false);
		activity.waitingDialog.show();
	}
}
