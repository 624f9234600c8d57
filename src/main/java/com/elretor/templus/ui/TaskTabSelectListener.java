/*
 * Maps title tab positions to list types. Position 0 switches to type 5, sets the underway title
 * and shows the sort layout. Position 1 switches to type 6, sets the completed title and hides the
 * sort layout. Other positions change nothing.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.R;
import com.elretor.templus.ui.view.TaskTitleView;

class TaskTabSelectListener implements TaskTitleView.OnItemSelectedListener {
	final MainTaskListFragment fragment;

	TaskTabSelectListener(MainTaskListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(int itemPosition, View v) {
		// Task进行中界面显示
		if (itemPosition == 0) {
			fragment.taskListFragment.switchTaskType(5);
			fragment.titleView.setCenterText(fragment.getResources().getString(R.string.task_underway));
			fragment.sortLayout.setVisibility(View.VISIBLE);
		} else if (itemPosition == 1) {
			fragment.taskListFragment.switchTaskType(6);
			fragment.titleView.setCenterText(fragment.getResources().getString(R.string.task_been_completed));
			fragment.sortLayout.setVisibility(View.GONE);
		}

	}

}
