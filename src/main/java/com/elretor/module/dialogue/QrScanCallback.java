/*
 * Receives the QR decoder's outcome for the shown picture. It stores the result on the activity
 * and shows the QR option only for text containing "qrdata=" or a recognized QR URL. It hides the
 * option on failure, and either way opens the action dialog on the UI thread.
 */
package com.elretor.module.dialogue;

import android.view.View;

import com.google.zxing.Result;
import com.elretor.module.config.qrcode.decode.QrCodeDecoder;
import com.elretor.util.AppUtils;

class QrScanCallback implements QrCodeDecoder.DecodeCallback{
		
	final PhotoScrollActivity activity;
		
	QrScanCallback(PhotoScrollActivity activity) {
			
		this.activity = activity;
	}
	@Override
	public void onSuccess(Result result) {
		activity.qrResult = result;
		String text = result.getText();
		if (text.contains("qrdata=")||AppUtils.isQrCodeUrl(text)) {
			activity.qrView.setVisibility(View.VISIBLE);
		} else {
			activity.qrView.setVisibility(View.GONE);
		}
	    activity.runOnUiThread(new ShowQrDialogOnSuccess(this));
	}
	@Override
	public void onFailed() {
		activity.qrResult = null;
		if (View.GONE != activity.qrView.getVisibility() ) {
			activity.qrView.setVisibility(View.GONE);
		}
	    activity.runOnUiThread(new ShowQrDialogOnFailure(this));
	}
	}
