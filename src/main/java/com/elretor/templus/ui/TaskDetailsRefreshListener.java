/*
 * Click listener that hands every click to the details activity's confirmComplete, adding no
 * checks or state of its own.
 */
package com.elretor.templus.ui;

import android.view.View;

class TaskDetailsRefreshListener implements View.OnClickListener {
    final TaskDetailsInfoActivity activity;

    TaskDetailsRefreshListener(TaskDetailsInfoActivity taskDetailsInfoActivity) {
        activity = taskDetailsInfoActivity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmComplete();
    }
}
