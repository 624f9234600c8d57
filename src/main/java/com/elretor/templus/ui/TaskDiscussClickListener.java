/*
 * Discuss action of a task row: it hands the task to the adapter, which either opens its chat or
 * requests a discuss session.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.templus.task.Task;

class TaskDiscussClickListener
    implements android.view.View.OnClickListener
{

    TaskDiscussClickListener(TaskListAdapter2 adapter, Task task)
    {
        super();
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onClick(View view)
    {
        adapter.discussTask(task);
    }

    final Task task;
    final TaskListAdapter2 adapter;
}
