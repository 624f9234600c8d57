/*
 * Click listener that closes the sign-result screen, so that screen's finish() override plays the
 * exit transition.
 */
package com.elretor.module.attendance;

import android.view.View;

/**
 * 签到成功，提示关闭事件
 *
 */
class CloseClickListener implements View.OnClickListener{
	final SignResultActivity activity;
	CloseClickListener(SignResultActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
