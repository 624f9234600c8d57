/*
 * Makes the list view visible, calls reloadTasks(false) and then calls loadTasks with first
 * argument 0 for the fragment's current taskType, in that order.
 */
package com.elretor.templus.ui.fragment;

import android.view.View;

class TaskListClickListener implements View.OnClickListener {
	final TaskListFragment fragment;

	TaskListClickListener(final TaskListFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		fragment.listView.setVisibility(View.VISIBLE);
		fragment.reloadTasks(false);
		fragment.loadTasks(0, fragment.taskType);
	}
}
