/*
 * Opens PosDescActivity for the contact shown in ContactDetailActivity, passing its uid and the
 * profile remark as "pos_desc".
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.view.SettingItemView;

/**
 * 员工信息：职位描述
 */
class PosDescClickListener implements SettingItemView.SettingItemClickListener {
	final ContactDetailActivity activity;

	PosDescClickListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSettingItemClick(View v) {
		// 查看或者编辑职位描述
		Intent intent = new Intent(activity.mContext, PosDescActivity.class);
		intent.putExtra("uid", activity.uid);
		// An empty string is sent while userProfile is still null, so the extra is never absent.
		intent.putExtra("pos_desc", (activity.userProfile != null ? activity.userProfile.getRemark() : ""));
		activity.startActivity(intent);
	}
}
