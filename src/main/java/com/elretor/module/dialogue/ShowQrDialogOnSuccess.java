/*
 * Shows the picture action dialog after a successful QR decode, on the UI thread.
 */
package com.elretor.module.dialogue;

class ShowQrDialogOnSuccess implements Runnable {
	final QrScanCallback callback;

	ShowQrDialogOnSuccess(QrScanCallback callback) {
	    this.callback = callback;
	}

	@Override
	public void run() {
	    callback.activity.saveDialog.show();
	}
	}
