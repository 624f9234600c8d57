/*
 * Opens the recent-contact picker from the group creation screen on click. It starts the picker
 * with the activity's stored context.
 */
package com.elretor.module.group;

import android.view.View;

import com.elretor.module.selectperson.SelectRecentlyContactActivity;

class QGroupCreateContactClickListener implements View.OnClickListener {
	final QGroupCreateActivity activity;

	QGroupCreateContactClickListener(QGroupCreateActivity activity)
	 {
		 this.activity=activity;
	 }
    
    @Override
    public void onClick(View view) {
        SelectRecentlyContactActivity.start(activity.mContext);
    }
}
