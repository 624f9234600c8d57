/*
 * Cancels the wrapped dialog on click. Unlike dismiss, cancel also runs the dialog's cancel
 * listener, if one is set.
 */
package com.elretor.util;

import android.app.AlertDialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
	final AlertDialog dialog;

	DialogCancelListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
