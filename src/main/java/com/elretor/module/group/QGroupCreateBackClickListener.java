/*
 * Closes the group creation screen when its back control is clicked, by finishing the activity.
 */
package com.elretor.module.group;

import android.view.View;

class QGroupCreateBackClickListener implements View.OnClickListener {
	
	final QGroupCreateActivity activity;
	QGroupCreateBackClickListener(QGroupCreateActivity activity)
	 {
		 this.activity=activity;
	 }
    
    @Override
    public void onClick(View view) {
    	activity.finish();
    }
}
