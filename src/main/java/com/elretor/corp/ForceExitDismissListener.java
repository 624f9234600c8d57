/*
 * Clears kickDialog on dismiss, which lets ForceExitRunnable show a new kick dialog later.
 */
package com.elretor.corp;

import android.content.DialogInterface;

class ForceExitDismissListener implements DialogInterface.OnDismissListener {
	
	private final ForceExitRunnable runnable;
	
	ForceExitDismissListener(ForceExitRunnable runnable)
	{
		this.runnable = runnable;
	}

	@Override
	public void onDismiss(DialogInterface d) {
		runnable.owner.kickDialog = null;
	}

}
