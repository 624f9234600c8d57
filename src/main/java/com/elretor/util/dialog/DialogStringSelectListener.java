/*
 * Callback that reports a dialog pick as a string, along with the dialog and the clicked index.
 */
package com.elretor.util.dialog;

import android.content.DialogInterface;

public interface DialogStringSelectListener {

	public void onItemSelected(DialogInterface dialog, int which, String msg);
}
