/*
 * Clears the corp name field, which notifies any TextWatcher attached to corpNameEdit, and hides
 * netErrorView when it is showing.
 */
package com.elretor.module.join;

import android.view.View;

/**
 * 清空企业名称输入
 * */
class CreateCorpClearClickListener implements View.OnClickListener {
	final CreateCorpActivity activity;

	CreateCorpClearClickListener(CreateCorpActivity createCorpActivity) {
		this.activity = createCorpActivity;
	}

	@Override
	public void onClick(View view) {
		activity.corpNameEdit.setText("");
		if (activity.netErrorView.getVisibility() == View.VISIBLE) {
			activity.netErrorView.setVisibility(View.GONE);
		}
	}
}
