/*
 * Confirm handler of the remark dialog opened by the adapter's completeTask. It sends a completion
 * request for the task together with the typed remark, stores the returned send id in the
 * adapter's id set, and then closes the dialog.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.templus.task.Task;
import com.elretor.view.InputRemarkDialog;

class CompleteConfirmListener
    implements android.view.View.OnClickListener
{

    CompleteConfirmListener(TaskListAdapter2 adapter, Task task, InputRemarkDialog dialog)
    {
        super();
        this.adapter = adapter;
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        long sendId = IMOApp.getInstance().getTeamplusManager().requestComplete(task.getTaskId(), dialog.getRemarkText());
        adapter.addId(sendId);
        dialog.dismiss();
    }

    final Task task;
    final InputRemarkDialog dialog;
    final TaskListAdapter2 adapter;
}
