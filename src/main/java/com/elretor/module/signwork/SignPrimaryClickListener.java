/*
 * Forwards every tap to SignWorkActivity.hideMarkPanel, whichever view was tapped.
 */
package com.elretor.module.signwork;

import android.view.View;

/**
 * 点击后关闭备注输入面板
 */
class SignPrimaryClickListener implements View.OnClickListener {
	
	SignPrimaryClickListener(SignWorkActivity activity)
	{
		this.activity = activity;
	}
	
	final SignWorkActivity activity;
	public void onClick(View view) {
		activity.hideMarkPanel();
	}
}
