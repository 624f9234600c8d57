/*
 * Shows a new waiting dialog with the fixed R.string.createing text. The dialog replaces the
 * reference in waitingDialog, and touches outside it do not close it.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.view.WaitingDialog2;

class CreateCorpShowWaitingRunnable implements Runnable {
	final CreateCorpActivity activity;

	CreateCorpShowWaitingRunnable(CreateCorpActivity createCorpActivity) {
		this.activity = createCorpActivity;
	}

	/**
	 * 显示等待对话框
	 */
	@Override
	public void run() {
		activity.waitingDialog = new WaitingDialog2(
				activity,
				activity.getResources().getString(R.string.createing));
		activity.waitingDialog.setCanceledOnTouchOutside(false);
		activity.waitingDialog.show();
	}

}
