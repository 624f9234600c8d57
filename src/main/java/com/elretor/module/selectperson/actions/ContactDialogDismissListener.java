/*
 * Dismiss listener for the forward dialog; it keeps its ShareContactFilter owner, but onDismiss
 * does nothing.
 */
package com.elretor.module.selectperson.actions;

import android.content.DialogInterface;

class ContactDialogDismissListener implements DialogInterface.OnDismissListener{
	final ShareContactFilter owner;
	
	
	ContactDialogDismissListener(ShareContactFilter outer){
		owner = outer;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	
}
