package com.elretor.module.transaction;

import android.view.View;

/**
 * Opens the task tab (and closes the dashboard).
 */
class MyTaskClickListener implements View.OnClickListener {

    final TransActionActivity activity;

    MyTaskClickListener(TransActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openTasks();
    }
}
