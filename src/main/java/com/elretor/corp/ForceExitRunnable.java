/*
 * Posted by ConnectLogic.OnForceExitByServer to show the server's kick message, with confirm, Back
 * and dismiss listeners attached.
 */
package com.elretor.corp;

import android.text.TextUtils;

import com.elretor.global.IMOApp;
import com.elretor.util.DialogUtils;

class ForceExitRunnable implements Runnable {
	
	final ConnectLogic owner;

	final String rawMessage;
	
	final String message;
	
	ForceExitRunnable(ConnectLogic owner, String rawMessage) {
		this.owner = owner;
		this.rawMessage = rawMessage;
		message = rawMessage;
	}

	@Override
	public void run() {
		// Does nothing while a kick dialog exists. An empty message skips the dialog and
		// force-exits at once; otherwise the exit waits for confirm or Back.
		if (owner.kickDialog == null) {
			if (TextUtils.isEmpty(message)) {
				owner.onForceExit();
			} else {
				owner.kickDialog = DialogUtils.createMessageDialog(IMOApp.getInstance().getCurrentActivity(), message, new ForceExitConfirmListener(this));
				owner.kickDialog.setOnKeyListener(new ForceExitKeyListener(this));
				owner.kickDialog.setOnDismissListener(new ForceExitDismissListener(this));
				owner.kickDialog.show();
			}
		}
	}


}
