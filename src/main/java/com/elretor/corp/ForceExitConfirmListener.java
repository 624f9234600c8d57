/*
 * Confirm button of the kick dialog: it dismisses the dialog, clears expired logins and runs
 * ConnectLogic.onForceExit.
 */
package com.elretor.corp;

import android.view.View;

import com.elretor.util.PrefsUtil;

class ForceExitConfirmListener implements View.OnClickListener {
	
	private final ForceExitRunnable runnable;
	
	ForceExitConfirmListener(ForceExitRunnable runnable)
	{
		this.runnable = runnable;
	}
	@Override
	public void onClick(View v) {
		runnable.owner.kickDialog.dismiss();
		PrefsUtil.clearExpiredLogins();
		runnable.owner.onForceExit();
	}

}
