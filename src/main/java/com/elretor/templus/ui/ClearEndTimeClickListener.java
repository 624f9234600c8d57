/*
 * Clears a task's deadline. It sends -1 in place of a time for the activity's taskId to the
 * manager's deadline update, then closes the dialog and shows the activity's loading indicator.
 */
package com.elretor.templus.ui;

import android.app.Dialog;
import android.view.View;

import com.elretor.global.IMOApp;

class ClearEndTimeClickListener implements View.OnClickListener {
    final TaskDetailsInfoActivity activity;
    final Dialog dialog;

    ClearEndTimeClickListener(TaskDetailsInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        IMOApp.getApp().getTeamplusManager().updateTaskDeadline(activity.taskId, -1L);
        dialog.dismiss();
        activity.showLoading("");
    }
}
