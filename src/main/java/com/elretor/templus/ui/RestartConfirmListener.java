/*
 * Confirm handler of the dialog opened by the adapter's restartTask. It sends a restart request
 * for the task id, stores the returned send id in the adapter's id set, and closes the dialog.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.templus.task.Task;
import com.elretor.view.ConfirmDialog;

class RestartConfirmListener
    implements android.view.View.OnClickListener
{

    RestartConfirmListener(TaskListAdapter2 adapter, Task task, ConfirmDialog dialog)
    {
        super();
        this.adapter = adapter;
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        long sendId = IMOApp.getInstance().getTeamplusManager().requestRestart(task.getTaskId());
        adapter.addId(sendId);
        dialog.dismiss();
    }

    final Task task;
    final ConfirmDialog dialog;
    final TaskListAdapter2 adapter;
}
