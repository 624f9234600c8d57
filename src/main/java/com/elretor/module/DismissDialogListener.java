/*
 * Click handler for the cancel button of the assist-join dialog, which cancels that dialog and
 * starts nothing else.
 */
package com.elretor.module;

import android.view.View;

import com.elretor.view.ConfirmTitleDialog;

class DismissDialogListener implements View.OnClickListener {
	final AssistJoinDialogRunnable parent;
	final ConfirmTitleDialog dialog;
	DismissDialogListener(AssistJoinDialogRunnable p,ConfirmTitleDialog d){
		parent=p;
		dialog=d;
	}

	@Override
	public void onClick(View arg0) {
		dialog.cancel();
		
	}
	
}
