/*
 * Close button of the search pop-up: shows the title bar again, hides the pop-up view and the
 * keyboard, and takes the search bar out of search mode.
 */
package com.elretor.module.location;

import android.view.View;

import com.elretor.util.ScreenUtils;

class PopCloseClickListener implements View.OnClickListener {
	final PickLocationWithPoiSearchActivity activity;

	PopCloseClickListener(PickLocationWithPoiSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.titleBar.setVisibility(View.VISIBLE);
		activity.pop_view.setVisibility(View.GONE);
		ScreenUtils.hideKeyboard(activity); // 关闭键盘
		activity.sv.setSearchMode(false);
	}

}
