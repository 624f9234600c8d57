/*
 * Click handler that finishes CreateCorpActivity; it keeps no state and sends no event before
 * closing.
 */
package com.elretor.module.join;

import android.view.View;

/**
 * 关闭
 * */
class CreateCorpFinishClickListener implements View.OnClickListener {
	final CreateCorpActivity activity;

	CreateCorpFinishClickListener(CreateCorpActivity createCorpActivity) {
		this.activity = createCorpActivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
