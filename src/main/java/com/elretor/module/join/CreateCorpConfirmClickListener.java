/*
 * Confirms corp creation. It replaces entry 3 of the navigation stack with the confirm label
 * before reading the history for the analytics event, then creates a corp from the trimmed name.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.util.NavigationStack;
import com.umeng.analytics.MobclickAgent;

/**
 * 确定
 * */
class CreateCorpConfirmClickListener implements View.OnClickListener {
	final CreateCorpActivity activity;

	CreateCorpConfirmClickListener(CreateCorpActivity createCorpActivity) {
		this.activity = createCorpActivity;
	}

	@Override
	public void onClick(View view) {
		NavigationStack.getInstance()
				.replaceAt(3, "确定");
		MobclickAgent.onEvent(activity.mContext,
				NavigationStack.getInstance().getHistory(),
				0, "");
		activity.createCorp(activity.corpNameEdit.getText().toString().trim());

	}
}
