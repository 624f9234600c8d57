/*
 * Adapts the task list fragment's refresh callback, so that each list refresh makes the main
 * fragment reload its client task ids.
 */
package com.elretor.templus.ui;

import com.elretor.templus.ui.fragment.TaskListFragment;

class ListRefreshListener
    implements TaskListFragment.ListRefreshListener
{

    ListRefreshListener(MainTaskListFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onListRefresh()
    {
        fragment.loadClientTaskId();
    }

    final MainTaskListFragment fragment;
}
