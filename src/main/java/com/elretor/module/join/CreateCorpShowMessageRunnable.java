/*
 * Shows a new waiting dialog whose text is the string resource passed in. It stores the dialog in
 * waitingDialog for CreateCorpDismissWaitingRunnable; touches outside the dialog do not close it.
 */
package com.elretor.module.join;

import com.elretor.view.WaitingDialog2;

class CreateCorpShowMessageRunnable implements Runnable {
	final CreateCorpActivity activity;
	final int resId;

	CreateCorpShowMessageRunnable(CreateCorpActivity createCorpActivity, int messageId) {
		this.activity = createCorpActivity;
		this.resId = messageId;
	}

	/**
	 * 显示等待对话框
	 */
	@Override
	public void run() {
		activity.waitingDialog = new WaitingDialog2(
				activity,
				activity.getResources().getString(resId));
		activity.waitingDialog.setCanceledOnTouchOutside(false);
		activity.waitingDialog.show();
	}

}
