/*
 * Shows the picture action dialog after a failed QR decode, on the UI thread.
 */
package com.elretor.module.dialogue;

class ShowQrDialogOnFailure implements Runnable {
	final QrScanCallback callback;

	ShowQrDialogOnFailure(QrScanCallback callback) {
	    this.callback = callback;
	}

	@Override
	public void run() {
	    callback.activity.saveDialog.show();
	}
}
