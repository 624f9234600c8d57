/*
 * Fills the activity's dialog with the text from the mobile field and with cancel and OK labels,
 * wires OK to ConfirmDialogClickListener, and shows it. The mobile field must be set before this
 * runs.
 */
package com.elretor.module.join;

import com.elretor.R;

class ShowConfirmDialogRunnable implements Runnable {
	final GuideBindPhoneActivity activity;

	ShowConfirmDialogRunnable(GuideBindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dialog.setMessage(activity.mobile);
		activity.dialog.setCancelText(activity.getResources()
				.getString(R.string.cancel));
		activity.dialog.setSureText(activity.getString(R.string.ok));
		// 设置 确定单击事件
		activity.dialog.setSureClickListener(new ConfirmDialogClickListener(this));
		activity.dialog.show();
	}
}
