/*
 * Click listener that leaves the QR join screen by finishing the QrCodeJoinGroupActivity it holds.
 */
package com.elretor.module.session;

import android.view.View;

class QrJoinBackClick implements View.OnClickListener {
	
	final QrCodeJoinGroupActivity activity;
	
	QrJoinBackClick(QrCodeJoinGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
