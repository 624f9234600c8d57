/*
 * Has the same body as ReloadRunnable: running it only dismisses the activity's loading indicator.
 */
package com.elretor.templus.ui;

class ReloadTaskRunnable implements Runnable {
    final TaskDetailsInfoActivity activity;

    ReloadTaskRunnable(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissLoading();
    }
}
