/*
 * Closes the member picker on cancel click by finishing the activity, with no result set here.
 */
package com.elretor.module.group;

import android.view.View;

class SelectSessionAtUserCancelClickListener implements View.OnClickListener {
	
	final SelectSessionAtUserActivity activity;

    SelectSessionAtUserCancelClickListener(SelectSessionAtUserActivity activity)
	 {
		 this.activity=activity;
	}
    @Override
    public void onClick(View v) {
    	activity.finish();
    }
}
