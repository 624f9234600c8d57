/*
 * Click listener that finishes the activity held by the given task-list fragment, whichever view
 * was clicked.
 */
package com.elretor.templus.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final MainTaskListFragment fragment;

	FinishClickListener(MainTaskListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		fragment.activity.finish();
	}
}
