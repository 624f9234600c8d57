/*
 * Dials the number picked in the two-number list dialog: position 0 dials the main number, 1 the
 * alternate, any other position nothing.
 */
package com.elretor.common;

import android.content.DialogInterface;

class PhoneDialogClickListener implements DialogInterface.OnClickListener {
	final PhoneContactActions owner;
	PhoneDialogClickListener(PhoneContactActions owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			owner.dial(owner.phoneNumber);
		} else if (which == 1) {
			owner.dial(owner.altNumber);
		}
		
	}
}
