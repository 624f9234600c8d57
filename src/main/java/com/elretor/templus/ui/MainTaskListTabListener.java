/*
 * Reloads the list fragment's current task type when tab 1 is clicked again; repeat clicks on
 * other tabs are ignored.
 */
package com.elretor.templus.ui;

import com.elretor.module.MainActivityGroup;

class MainTaskListTabListener implements MainActivityGroup.TabRepeatCallback {
	final MainTaskListFragment fragment;

	MainTaskListTabListener(MainTaskListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTabRepeatClick(int tab) {
		if (tab == 1) {
			// Returns early while a load is running, so fast repeated taps do not start a second
			// reload.
			if (fragment.taskListFragment.isListLoading()) {
				return;
			}
			int type = fragment.taskListFragment.getTaskType();
			fragment.taskListFragment.switchTaskType(type);
		}

	}

}
