/*
 * Confirm button of the password-reset prompt built by LoginNotifyHandler: it dismisses the prompt
 * and force-exits through the handler's weak reference to ConnectLogic.
 */
package com.elretor.corp;

import android.view.View;

import com.elretor.view.ConfirmDialog;

class ExitPromptClickListener implements View.OnClickListener {
	
	private final ConnectLogic.LoginNotifyHandler handler;
	
	private final ConfirmDialog dialog;
	
	ExitPromptClickListener(ConnectLogic.LoginNotifyHandler handler, ConfirmDialog dialog)
	{
		this.handler = handler;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
		((ConnectLogic)handler.ownerRef.get()).forceExitApp();
	}

}
