/*
 * Submits the finish remark typed in the remark dialog. It closes the dialog and shows the loading
 * indicator, then passes the task's id and the dialog's remark text to the manager's finish-info
 * update.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.view.InputRemarkDialog;

class ConfirmInputClickListener implements View.OnClickListener {
    final TaskDetailsInfoActivity activity;
    final InputRemarkDialog dialog;

    ConfirmInputClickListener(TaskDetailsInfoActivity activity, InputRemarkDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.showLoading("");
        IMOApp.getApp().getTeamplusManager().updateTaskFinishInfo(activity.task.getTaskId(), dialog.getRemarkText());
    }
}
