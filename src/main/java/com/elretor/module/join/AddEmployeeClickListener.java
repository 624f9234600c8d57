/*
 * Opens AddEmployeeActivity on click, using the CheckApplyActivity held in activity both as the
 * Intent's context and as the starter; no extras are passed.
 */
package com.elretor.module.join;

import android.content.Intent;
import android.view.View;

import com.elretor.module.phonebook.AddEmployeeActivity;

/**
 * 添加员工
 * */
class AddEmployeeClickListener implements View.OnClickListener {
	final CheckApplyActivity activity;

	AddEmployeeClickListener(CheckApplyActivity checkApplyActivity) {
		this.activity = checkApplyActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, AddEmployeeActivity.class);
		activity.startActivity(intent);
	}
}
