package com.elretor.module.signwork;

import android.view.View;

class SignSecondaryClickListener implements View.OnClickListener {
	
	SignSecondaryClickListener(SignWorkActivity paramSignWorkActivity)
	{
		activity = paramSignWorkActivity;
	}
	
	final SignWorkActivity activity;

	/**
	 * Its only effect is closing the note panel.
	 */
	public void onClick(View paramView) {
		this.activity.hideMarkPanel();
	}
}
