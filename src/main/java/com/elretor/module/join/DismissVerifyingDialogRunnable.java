/*
 * Dismisses GuideBindPhoneActivity's waitingDialog when it is set and does nothing when it is
 * null; the field itself is left unchanged.
 */
package com.elretor.module.join;

class DismissVerifyingDialogRunnable implements Runnable {
	final GuideBindPhoneActivity activity;

	DismissVerifyingDialogRunnable(GuideBindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.waitingDialog != null) {
			activity.waitingDialog.dismiss();
		}
	}
}
