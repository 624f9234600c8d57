/*
 * Opens a task's detail from the task list, treating position 0 as a header row that is ignored.
 */
package com.elretor.templus.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.elretor.templus.task.Task;

class TaskItemClickListener implements AdapterView.OnItemClickListener
{
    final TaskListFragment fragment;
    TaskItemClickListener(final TaskListFragment f)
    {
	super();
	fragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
	if (position == 0)
	    return;
	// Positions are shifted down by one for the header, so row 3 maps to taskList index 2; an
	// index past the end of the list is ignored.
	if (position > 0)
	    position = position - 1;
	if (position < fragment.taskList.size()) {
	    Task t = (Task) fragment.taskList.get(position);
	    fragment.openTaskDetail(t, position);
	}
    }
}
