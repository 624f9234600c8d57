/*
 * Click listener that closes the group QR code screen by finishing the activity it was built with.
 */
package com.elretor.module.session;

import android.view.View;

class GroupQrCodeBackClick implements View.OnClickListener {
	
	final GroupQrCodeActivity activity;
	
	GroupQrCodeBackClick(GroupQrCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
