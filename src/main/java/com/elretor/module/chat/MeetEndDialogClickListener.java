/*
 * Acknowledgement button of the meeting-ended dialog. It dismisses the dialog when it is still
 * showing, then finishes the meeting activity, reached through the runnable that built the dialog.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.view.ConfirmDialog;

class MeetEndDialogClickListener implements View.OnClickListener {
	
	final MeetEndDialogRunnable parentRunnable;
	final ConfirmDialog dialog;
	
	MeetEndDialogClickListener(MeetEndDialogRunnable parentRunnable, ConfirmDialog dialog){
		this.parentRunnable = parentRunnable;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		parentRunnable.meetActivity.finish();
	}
}
