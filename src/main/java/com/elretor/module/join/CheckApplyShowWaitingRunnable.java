/*
 * Creates a new waiting dialog with the waiting text, stores it in activity.dialog for
 * CheckApplyDismissWaitingRunnable and shows it; touches outside it do not close it.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.view.WaitingDialog2;

class CheckApplyShowWaitingRunnable implements Runnable {
	final CheckApplyActivity activity;

	CheckApplyShowWaitingRunnable(CheckApplyActivity checkApplyActivity) {
		this.activity = checkApplyActivity;
	}

	@Override
	public void run() {
		activity.dialog = new WaitingDialog2(activity,
				activity.getResources().getString(R.string.waiting));
		activity.dialog.setCanceledOnTouchOutside(false);
		activity.dialog.show();
	}
}
