/*
 * Dismisses the invite activity's waiting dialog, and does nothing while its dialog field is still
 * null.
 */
package com.elretor.module.join;

class HideWaitingDialogRunnable implements Runnable {

	HideWaitingDialogRunnable(final ApplyInviteActivity applyinviteactivity) {
		super();
		activity = applyinviteactivity;
	}

	final ApplyInviteActivity activity;

	public void run() {
		if (activity.dialog != null)
			activity.dialog.dismiss();
	}

}
