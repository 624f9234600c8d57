/*
 * When run, hides the task list of the other-tasks activity and shows the no-permission view in
 * its place.
 */
package com.elretor.templus.ui;

import android.view.View;

class ShowEmptyStateRunnable implements Runnable{

    final OtherTasksActivity activity;

    ShowEmptyStateRunnable(OtherTasksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.listView.setVisibility(View.GONE);
        this.activity.noPermissionView.setVisibility(View.VISIBLE);
    }
}
