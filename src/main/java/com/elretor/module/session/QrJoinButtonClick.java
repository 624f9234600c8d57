/*
 * Click listener that passes a tap on the join control to the activity's sendJoinRequest method.
 */
package com.elretor.module.session;

import android.view.View;

class QrJoinButtonClick implements View.OnClickListener {
	
	final QrCodeJoinGroupActivity activity;
	
	QrJoinButtonClick(QrCodeJoinGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sendJoinRequest();
	}

}
