/*
 * Title bar back handler that finishes SelectQGroupAtUserActivity without setting a result.
 */
package com.elretor.module.group;

import android.view.View;

class SelectQGroupTitleBackListener implements View.OnClickListener{

	final SelectQGroupAtUserActivity activity;
	
	SelectQGroupTitleBackListener(SelectQGroupAtUserActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
			activity.finish();
	}

}
