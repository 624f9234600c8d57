/*
 * Posted 300 ms after the message dialog is shown. It focuses the dialog's input and opens the
 * soft keyboard against the activity held in outer.activityRef.
 */
package com.elretor.module.chat;

import android.content.Context;

import com.elretor.util.InputMethodUtil;
import com.elretor.view.EditConfirmDialog;

class FocusInputRunnable implements Runnable {
	
	final SelectPersonAction outer;
	final EditConfirmDialog dialog;
	
	FocusInputRunnable(SelectPersonAction outer, EditConfirmDialog dialog){
		this.outer = outer;
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		dialog.getInputEdit().requestFocus();
		InputMethodUtil.showSoftInput((Context) outer.activityRef.get(), dialog.getInputEdit());
	}
}
