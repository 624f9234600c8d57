/*
 * Treats Back on the kick dialog like its confirm button.
 */
package com.elretor.corp;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.elretor.util.PrefsUtil;

class ForceExitKeyListener implements DialogInterface.OnKeyListener {
	
	private final ForceExitRunnable runnable;
	
	ForceExitKeyListener(ForceExitRunnable runnable)
	{
		this.runnable = runnable;
	}


	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Repeat count 0 skips auto-repeats of a held key; returning false leaves the event
		// unconsumed.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			runnable.owner.kickDialog.dismiss();
			PrefsUtil.clearExpiredLogins();
			runnable.owner.onForceExit();
		}
		return false;
	}

}
