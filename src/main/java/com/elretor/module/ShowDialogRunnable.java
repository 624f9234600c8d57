/*
 * Runnable that replaces any waiting dialog on the main activity group with a new one showing the
 * given message.
 */
package com.elretor.module;

import com.elretor.view.WaitingDialog2;

class ShowDialogRunnable implements Runnable {
	final MainActivityGroup activity;
	final String message;
	ShowDialogRunnable(MainActivityGroup g,String msg){
		activity=g;
		message=msg;
	}
	@Override
	public void run() {
		// Dismissing the previous dialog first keeps only one waiting dialog open.
		if (activity.waitingDialog != null) {
			activity.waitingDialog.dismiss();
			activity.waitingDialog = null;
		}
		activity.waitingDialog = new WaitingDialog2(
				activity, message);
		activity.waitingDialog.setCanceledOnTouchOutside(false);
		activity.waitingDialog.show();
		
	}
	
}
