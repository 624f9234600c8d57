/*
 * Opens the group QR code screen from group settings. It passes chatType 2 and the group id as
 * extras.
 */
package com.elretor.module.group;

import android.content.Intent;
import android.view.View;

import com.elretor.module.session.GroupQrCodeActivity;

/**
 * 群设置里面的二维码
 *
 */
class QGroupSettingQrCodeClickListener implements View.OnClickListener {
		final QGroupSettingActivitiy activity;
		QGroupSettingQrCodeClickListener(QGroupSettingActivitiy activity)
		 {
			 this.activity=activity;
		 }

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(activity.mContext, GroupQrCodeActivity.class);
		    intent.putExtra("chatType", 2);
		    // groupId is an Integer, so this call resolves to the Serializable overload of
		    // putExtra, not the int one.
		    intent.putExtra("groupId", activity.groupId);
		    activity.startActivity(intent);
		}
	}
