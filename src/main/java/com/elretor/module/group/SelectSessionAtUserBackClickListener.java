/*
 * Closes the member picker on back click by finishing the activity, without setting a result here.
 */
package com.elretor.module.group;

import android.view.View;

class SelectSessionAtUserBackClickListener implements View.OnClickListener {
    
	final SelectSessionAtUserActivity activity;
    
	SelectSessionAtUserBackClickListener(SelectSessionAtUserActivity activity)
	 {
		 this.activity=activity;
	}
    @Override
    public void onClick(View view) {
            activity.finish();
    }
}
