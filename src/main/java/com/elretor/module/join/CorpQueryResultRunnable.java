/*
 * Applies a corp search result on the UI thread unless the activity is finishing. It hides the
 * loading view and shows the list. The tip reads org_query_tip for a non-empty result and
 * org_query_tip_not_found for a null or empty one. Finally it sets the adapter keyword to the
 * current trimmed input and refreshes.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.R;

/*查询企业信息更新*/
class CorpQueryResultRunnable implements Runnable {
	final CorpQueryResultCallback owner;

	CorpQueryResultRunnable(CorpQueryResultCallback corpQueryResultCallback) {
		this.owner = corpQueryResultCallback;

	}

	@Override
	public void run() {
		if (owner.activity.isFinishing())
			return;
		owner.activity.loadingView.setVisibility(View.GONE);
		owner.activity.setCorpList(owner.members);
		owner.activity.queryList.setVisibility(View.VISIBLE);
		if (owner.members != null && owner.members.size() > 0) {
			owner.activity.queryTip.setVisibility(View.VISIBLE);
			owner.activity.queryTip.setText(R.string.org_query_tip);
		} else {
			if (owner.activity.queryTip.getVisibility() == View.GONE) {
				owner.activity.queryTip.setVisibility(View.VISIBLE);
			}
			owner.activity.queryTip.setText(R.string.org_query_tip_not_found);
		}

		owner.activity.adapter.setKeyword(owner.activity.corpNameEdit.getText()
				.toString().trim());
		owner.activity.adapter.notifyDataSetChanged();
		owner.activity.resetSearchView();
	}
}
