/*
 * Handles the OK button of the dialog shown by ShowConfirmDialogRunnable. It reads the trimmed
 * code and the phone number with its formatting spaces removed, shows the waiting dialog, then
 * calls timerHelper.bindPhone with true as the third argument.
 */
package com.elretor.module.join;

import android.view.View;

class ConfirmDialogClickListener implements View.OnClickListener {
	final ShowConfirmDialogRunnable confirmListener;

	ConfirmDialogClickListener(ShowConfirmDialogRunnable confirmListener) {
		this.confirmListener = confirmListener;
	}

	@Override
	public void onClick(View v) {
		String code = confirmListener.activity.verifyEdit.getText().toString()
				.trim();
		confirmListener.activity.showWaitingDialog();
		String name = confirmListener.activity.phoneEdit.getText().toString()
				.trim().replace(" ", "");
		confirmListener.activity.timerHelper
				.bindPhone(name, code, true);
	}
}
