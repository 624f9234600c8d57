/*
 * Finishes the global search activity whenever the view this listener is set on is clicked.
 */
package com.elretor.module.search;

import android.view.View;

class GlobalSearchFinishClickListener implements View.OnClickListener {
	final GlobalSearchActivity activity;

	GlobalSearchFinishClickListener(GlobalSearchActivity globalSearchActivity) {
		this.activity = globalSearchActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
