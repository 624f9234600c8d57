/*
 * Click handler that closes the CheckApplyActivity it was built with; it keeps no state and
 * reports nothing.
 */
package com.elretor.module.join;

import android.view.View;

/**
 * 关闭按钮
 * */
class ApplyFinishClickListener implements View.OnClickListener {
	final CheckApplyActivity activity;

	ApplyFinishClickListener(CheckApplyActivity checkApplyActivity) {
		this.activity = checkApplyActivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
