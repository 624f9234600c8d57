/*
 * Hands a click on this settings item straight to the activity's openSelectMembers method.
 */
package com.elretor.module.group;

import android.view.View;

class QGroupSettingItemClickListener implements View.OnClickListener {
		final QGroupSettingActivitiy activity;
		QGroupSettingItemClickListener(QGroupSettingActivitiy activity)
		 {
			 this.activity=activity;
		 }
		
    
    @Override
    public void onClick(View view) {
    	activity.openSelectMembers();
}
	}
