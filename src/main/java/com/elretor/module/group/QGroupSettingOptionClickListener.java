/*
 * Opens the quit dialog on click by calling the activity's showQuitDialog.
 */
package com.elretor.module.group;

import android.view.View;

class QGroupSettingOptionClickListener implements View.OnClickListener {
	final QGroupSettingActivitiy activity;
	QGroupSettingOptionClickListener(QGroupSettingActivitiy activity)
	 {
		 this.activity=activity;
	 }

		@Override
		public void onClick(View v) {
			activity.showQuitDialog();

		}

	}
