/*
 * Refresh listener that makes the sort activity call registerHideReceiver on every list refresh
 * the fragment reports.
 */
package com.elretor.templus.ui;

import com.elretor.templus.ui.fragment.TaskListFragment;

class TaskListSortRefreshListener implements TaskListFragment.ListRefreshListener {
    final TaskListSortActivity activity;

    TaskListSortRefreshListener(TaskListSortActivity taskListSortActivity) {
        activity = taskListSortActivity;
    }

    @Override
    public void onListRefresh() {
        activity.registerHideReceiver();
    }
}
