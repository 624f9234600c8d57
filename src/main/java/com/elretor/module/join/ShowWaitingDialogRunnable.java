/*
 * Creates a WaitingDialog2 with the waiting text, stores it in activity.dialog and shows it.
 * HideWaitingDialogRunnable later dismisses it through that field.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.view.WaitingDialog2;

class ShowWaitingDialogRunnable implements Runnable {

	ShowWaitingDialogRunnable(final ApplyInviteActivity inviteactivity) {
		super();
		activity = inviteactivity;
	}

	final ApplyInviteActivity activity;

	public void run() {
		activity.dialog = new WaitingDialog2(activity,
				activity.getResources().getString(R.string.waiting));
		// Touches outside the dialog do not close it, so it stays up until dismissed.
		activity.dialog.setCanceledOnTouchOutside(false);
		activity.dialog.show();
	}
}
