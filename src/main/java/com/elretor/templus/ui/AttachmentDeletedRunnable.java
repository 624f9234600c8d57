package com.elretor.templus.ui;

/**
 * An attachment was deleted on the server (event 44): closes the loading dialog shown when the
 * delete was asked for. The list itself is refreshed from the returned task.
 */
class AttachmentDeletedRunnable implements Runnable {
    final TaskDetailsInfoActivity activity;

    AttachmentDeletedRunnable(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissLoading();
    }
}
