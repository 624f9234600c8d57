/*
 * Leaves the details screen. It cancels the activity's attachment uploads and then the manager's
 * uploads, and calls finish only after both cancellations.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.global.IMOApp;

class TaskFinishClickListener implements View.OnClickListener {
    final TaskDetailsInfoActivity activity;

    TaskFinishClickListener(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.cancelAttachmentUploads();
        IMOApp.getApp().getTeamplusManager().cancelUploads();
        activity.finish();
    }
}
