/*
 * Redraws the resignation notice list when run, for example when posted to the UI thread.
 */
package com.elretor.module.phonebook;

class  ResignNoticeRefreshTask implements Runnable {
    final ResignNoticeActivity activity;

    ResignNoticeRefreshTask(ResignNoticeActivity activity) {
        this.activity= activity;
    }

    public void run() {
        this.activity.adapter.notifyDataSetChanged();
    }
}
