/*
 * Forwards a click to the activity's confirmDelete; neither the clicked view nor any other state
 * is used here.
 */
package com.elretor.templus.ui;

import android.view.View;

class TaskActionClickListener implements View.OnClickListener {
    final TaskDetailsInfoActivity activity;

    TaskActionClickListener(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.confirmDelete();
    }
}
