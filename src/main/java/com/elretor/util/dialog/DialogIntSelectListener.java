/*
 * Callback that reports a dialog pick as an integer position, along with the dialog and the
 * clicked index.
 */
package com.elretor.util.dialog;

import android.content.DialogInterface;

public interface DialogIntSelectListener {

	public void onItemSelected(DialogInterface dialog, int which, int pos);
}
