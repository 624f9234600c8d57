/*
 * Retries after a load error. It clears and hides the error image and layout, puts the list into
 * its refreshing state, then calls loadTasks with first argument 0 for the current taskType.
 */
package com.elretor.templus.ui.fragment;

import android.view.View;

class TaskListRefreshClickListener implements View.OnClickListener
{
    final TaskListFragment fragment;
    TaskListRefreshClickListener(final TaskListFragment f)
    {
	super();
	fragment = f;
    }

    @Override
    public void onClick(View v)
    {
	fragment.loadErrorImage.setImageDrawable(null);
	fragment.loadErrorLayout.setVisibility(View.GONE);
	fragment.listView.onRefreshing();
	fragment.loadTasks(0, fragment.taskType);
    }
}
