package com.elretor.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Closes the picker dialog when back is pressed.
 */
class DismissOnBackListener implements DialogInterface.OnKeyListener {

	final DateTimePickerDialog dialog;

	DismissOnBackListener(DateTimePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			return true;
		}
		return false;
	}
}
