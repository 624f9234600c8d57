/*
 * Click listener that sends every click to the fragment's openNotification, without checking which
 * view was clicked.
 */
package com.elretor.templus.ui;

import android.view.View;

class MainTaskListActionClickListener implements View.OnClickListener {
	final MainTaskListFragment fragment;

	MainTaskListActionClickListener(MainTaskListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openNotification();
	}
}
