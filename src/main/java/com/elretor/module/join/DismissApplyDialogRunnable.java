/*
 * Dismisses ApplyCorpActivity's loading dialog when one exists; a null loadingDialog makes this do
 * nothing.
 */
package com.elretor.module.join;

class DismissApplyDialogRunnable implements Runnable {
	
	final ApplyCorpActivity activity;
	
	DismissApplyDialogRunnable(ApplyCorpActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
	}

}
