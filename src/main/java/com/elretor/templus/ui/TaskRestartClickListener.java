/*
 * Restart action of a finished task's row. It passes the task to the adapter, which asks for
 * confirmation before sending the request.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.templus.task.Task;

class TaskRestartClickListener
    implements android.view.View.OnClickListener
{

    TaskRestartClickListener(TaskListAdapter2 adapter, Task task)
    {
        super();
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onClick(View view)
    {
        adapter.restartTask(task);
    }

    final Task task;
    final TaskListAdapter2 adapter;
}
