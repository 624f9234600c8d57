/*
 * Closes the group settings screen on click by finishing the activity.
 */
package com.elretor.module.group;

import android.view.View;

class QGroupSettingBackClickListener implements View.OnClickListener {
		final QGroupSettingActivitiy activity;
		QGroupSettingBackClickListener(QGroupSettingActivitiy activity)
		 {
			 this.activity=activity;
		 }
		

		@Override
		public void onClick(View v) {
			
			activity.finish();
		}

	}
