/*
 * Click listener that asks the task-list fragment to open its create-task screen on every click.
 */
package com.elretor.templus.ui;

import android.view.View;

class MainTaskListAddClickListener implements View.OnClickListener {
	final MainTaskListFragment fragment;

	MainTaskListAddClickListener(MainTaskListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openCreateTask();
	}
}
