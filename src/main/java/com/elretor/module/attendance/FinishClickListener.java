/*
 * Click listener for the back control that only finishes the nearby-places activity, setting no
 * result of its own.
 */
package com.elretor.module.attendance;

import android.view.View;

/**
 * "返回"监听
 *
 */
class FinishClickListener implements View.OnClickListener{

	final ShakeNearPlacesActivity activity;
	FinishClickListener(ShakeNearPlacesActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
