/*
 * Dismisses whichever waiting dialog CreateCorpShowWaitingRunnable or
 * CreateCorpShowMessageRunnable last stored in waitingDialog; a null field is skipped.
 */
package com.elretor.module.join;

class CreateCorpDismissWaitingRunnable implements Runnable {
	final CreateCorpActivity activity;

	CreateCorpDismissWaitingRunnable(CreateCorpActivity createCorpActivity) {
		this.activity = createCorpActivity;
	}

	/**
	 * 隐藏
	 */
	@Override
	public void run() {
		if (activity.waitingDialog != null) {
			activity.waitingDialog.dismiss();
		}
	}

}
