/*
 * Sends an SMS to the number picked in the two-number list dialog: position 0 uses the main
 * number, 1 the alternate, others nothing.
 */
package com.elretor.common;

import android.content.DialogInterface;

class SmsDialogClickListener implements DialogInterface.OnClickListener {
	final PhoneContactActions owner;
	SmsDialogClickListener(PhoneContactActions owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			owner.sendSms(owner.phoneNumber);
		} else if (which == 1) {
			owner.sendSms(owner.altNumber);
		}
		
	}

}
