/*
 * On click, selects the title tab that matches the list's current type: 5 shows the underway tab,
 * 6 shows the finish tab, and any other type leaves the title as it is.
 */
package com.elretor.templus.ui;

import android.view.View;

class TaskTabRefreshClickListener implements View.OnClickListener {
	final MainTaskListFragment fragment;

	TaskTabRefreshClickListener(MainTaskListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		int taskStatus = fragment.taskListFragment.getTaskType();
		if (taskStatus == 5) {
			fragment.titleView.showUnderwayTab();
		} else if (taskStatus == 6) {
			fragment.titleView.showFinishTab();
		}

	}
}
