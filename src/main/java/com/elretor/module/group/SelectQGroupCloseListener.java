/*
 * Click handler that simply finishes SelectQGroupAtUserActivity. It sets no result of its own.
 */
package com.elretor.module.group;

import android.view.View;

class SelectQGroupCloseListener implements View.OnClickListener{

	final SelectQGroupAtUserActivity activity;
	
	SelectQGroupCloseListener(SelectQGroupAtUserActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
