/*
 * Clears ConnectLogic.forceExitDialog on dismiss so that showUpdateDialog can show a new one.
 */
package com.elretor.corp;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnDismissListener {
	
	private final ConnectLogic owner;
	
	DialogDismissListener2(ConnectLogic owner)
	{
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.forceExitDialog = null;
	}

}
