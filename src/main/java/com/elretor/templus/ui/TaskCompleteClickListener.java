/*
 * Complete action of a task row. It reports the complete-click event, then lets the adapter show
 * the remark dialog, whose confirm button sends the actual completion request.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.templus.task.Task;
import com.elretor.util.AppUtils;

class TaskCompleteClickListener implements View.OnClickListener
{
    final Task task;
    final TaskListAdapter2 adapter;
    
    TaskCompleteClickListener(TaskListAdapter2 adapter, Task task)
    {
        super();
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onClick(View view)
    {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.task_tasklist_complete_click));
        adapter.completeTask(task);
    }
}
