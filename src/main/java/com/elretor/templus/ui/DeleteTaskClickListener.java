/*
 * Carries out a task delete. It closes the delete dialog if one has been created, shows the
 * loading indicator, then asks the manager to delete the task with the activity's taskId.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.global.IMOApp;

class DeleteTaskClickListener implements View.OnClickListener {
    final TaskDetailsInfoActivity activity;

    DeleteTaskClickListener(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.deleteDialog != null) {
            activity.deleteDialog.dismiss();
        }

        activity.showLoading("");
        IMOApp.getApp().getTeamplusManager().deleteTaskById(activity.taskId);
    }
}
