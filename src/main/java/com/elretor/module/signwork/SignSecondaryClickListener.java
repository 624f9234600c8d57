/*
 * Any tap calls the activity's hideMarkPanel; the tapped view is not read.
 */
package com.elretor.module.signwork;

import android.view.View;

class SignSecondaryClickListener implements View.OnClickListener {
	
	SignSecondaryClickListener(SignWorkActivity activity)
	{
		this.activity = activity;
	}
	
	final SignWorkActivity activity;

	public void onClick(View view) {
		this.activity.hideMarkPanel();
	}
}
