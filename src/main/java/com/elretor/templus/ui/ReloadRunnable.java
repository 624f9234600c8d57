/*
 * Only dismisses the activity's loading indicator when run; it reloads no data itself.
 */
package com.elretor.templus.ui;

class ReloadRunnable implements Runnable {
    final TaskDetailsInfoActivity activity;

    ReloadRunnable(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissLoading();
    }
}
