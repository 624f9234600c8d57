/*
 * Shows a ConfirmDialog saying the contact is already in the organization, using the adapter
 * context reached through the callback. onFail posts it for result code 29.
 */
package com.elretor.module.phonebook;

import com.elretor.R;
import com.elretor.view.ConfirmDialog;

class AlreadyInOrgDialogRunnable implements Runnable {

	final AddEmployeeAdapter.InviteCallback callback;
	AlreadyInOrgDialogRunnable(AddEmployeeAdapter.InviteCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		ConfirmDialog dialog = new ConfirmDialog(callback.adapter.context);
		dialog.setMessage(callback.adapter.context.getString(R.string.add_colleagues_already_in_the_organization_dialog_text));
		dialog.show();
	}

}
