/*
 * Posted after a successful image download. It retries sharing the activity's pendingItem.
 */
package com.elretor.module.shared;

class ShareItemRunnable implements Runnable {
    final IMOShareActivity activity;

    ShareItemRunnable(IMOShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        IMOShareActivity.performShare(activity, activity.pendingItem);
    }
}
