/*
 * Reacts to edits of the corp name field after each change. Any non-blank trimmed text shows the
 * delete button and enables the title bar's right button. Two or more characters also start a corp
 * query, or show netErrorView when no network is connected. Blank text hides the delete button,
 * the query tip and the list, and disables the right button.
 */
package com.elretor.module.join;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elretor.util.NetworkUtils;

/**
 * 查询企业信息器
 * */
class CorpNameTextWatcher implements TextWatcher {
	final CreateCorpActivity activity;

	CorpNameTextWatcher(CreateCorpActivity createCorpActivity) {
		this.activity = createCorpActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		final String key = activity.corpNameEdit.getText().toString().trim();
		if (key.length() > 0) {
			activity.deleteButton.setVisibility(View.VISIBLE);
			activity.mTitleBar.setRightBtnEnabled(true);
			if (key.length() > 1) {
				if (!NetworkUtils.isAnyNetworkConnected(activity)) {
					activity.netErrorView.setVisibility(View.VISIBLE);
				} else {
					if (activity.netErrorView.getVisibility() == View.VISIBLE) {
						activity.netErrorView.setVisibility(View.GONE);
					}
					activity.loadingView.setVisibility(View.VISIBLE);
					// count keeps the value that queryCorp returned; CorpQueryResultCallback drops
					// any result whose repId differs, so only this latest query updates the list.
					activity.count = activity.queryCorp(key);
				}
			}
		} else {
			activity.corpNameEdit.setSelection(activity.corpNameEdit
					.getText().toString().trim().length());
			activity.deleteButton.setVisibility(View.GONE);
			activity.mTitleBar.setRightBtnEnabled(false);
			if (activity.queryTip.getVisibility() == View.VISIBLE) {
				activity.queryTip.setVisibility(View.GONE);
			}
			if (activity.queryList.getVisibility() == View.VISIBLE) {
				activity.queryList.setVisibility(View.GONE);

			}
		}

	}
}
