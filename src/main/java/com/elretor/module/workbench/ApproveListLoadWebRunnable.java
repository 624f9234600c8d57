/*
 * Wraps one URL string and, when run, passes it to the activity's loadDataForWeb, letting that
 * call be posted as a Runnable.
 */
package com.elretor.module.workbench;

class ApproveListLoadWebRunnable implements Runnable {

    final ApproveListActivity activity;
    final String url;

    ApproveListLoadWebRunnable(ApproveListActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        activity.loadDataForWeb(url);
    }
}
