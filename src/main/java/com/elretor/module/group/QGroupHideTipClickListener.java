/*
 * Dismisses the reminder banner on the group list. It also saves 0 under the activity's remindKey
 * in the "init_file" preferences through PrefsUtil.savePref.
 */
package com.elretor.module.group;

import android.view.View;

import com.elretor.util.PrefsUtil;

class QGroupHideTipClickListener implements View.OnClickListener{
   final QGroupActivity activity;
	
	QGroupHideTipClickListener(QGroupActivity activity)
	 {
		 this.activity=activity;
	 }
	@Override
	public void onClick(View view) {
		activity.remindLayout.setVisibility(View.GONE);
	    PrefsUtil.savePref("init_file", new Object[]{activity.remindKey, 0});
	    
	}
}
