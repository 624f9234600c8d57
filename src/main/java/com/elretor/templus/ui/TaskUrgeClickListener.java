/*
 * Urge action of a task row; tasks that cannot be urged are ignored. For any other task it sends
 * an urge request and stores the send id in the adapter. If the task's update time is less than
 * five minutes old, only a toast is shown instead.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.templus.task.Task;
import com.elretor.util.AppUtils;
import com.elretor.util.ToastUtil;

class TaskUrgeClickListener
    implements android.view.View.OnClickListener
{

    TaskUrgeClickListener(TaskListAdapter2 adapter, Task task)
    {
        super();
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onClick(View view)
    {
        if(task.canUrge())
        {
            long now = System.currentTimeMillis() / 1000L;
            // Example: an update time of 10000 and a current time of 10200 seconds give 200 / 60 =
            // 3 minutes, so only the toast shows. The update time is set before the check, so even
            // a blocked tap restarts the five-minute wait.
            long minutesSinceLastUrge = (now - task.getUpdateTime()) / 60L;
            task.setUpdateTime(now);
            // urging again within five minutes only shows a hint
            if(minutesSinceLastUrge < 5L)
            {
                ToastUtil.showCustomToastView(adapter.context, "\u6B47\u4F1A\u513F\u518D\u50AC\u5427", "", 0, false);
            } else
            {
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.task_tasklist_hurry_click));
                long sendId = IMOApp.getInstance().getTeamplusManager().requestUrge(task.getTaskId());
                adapter.addId(sendId);
            }
        }
    }

    final Task task;
    final TaskListAdapter2 adapter;
}
