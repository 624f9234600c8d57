/*
 * Dismisses CheckApplyActivity's waiting dialog if one has been created; a null dialog is skipped.
 */
package com.elretor.module.join;

class CheckApplyDismissWaitingRunnable implements Runnable {
	final CheckApplyActivity activity;

	CheckApplyDismissWaitingRunnable(CheckApplyActivity checkApplyActivity) {
		this.activity = checkApplyActivity;
	}

	@Override
	public void run() {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
	}
}
