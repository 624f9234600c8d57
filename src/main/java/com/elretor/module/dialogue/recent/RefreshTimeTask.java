/*
 * Runnable that reloads the fragment's recent list and then records lastRefreshTime. It does both
 * only while the activity is alive and the fragment is visible, and otherwise leaves the time
 * unchanged.
 */
package com.elretor.module.dialogue.recent;

class RefreshTimeTask implements Runnable {
    final RecentContactFragment fragment;

    RefreshTimeTask(RecentContactFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.activity != null && !fragment.activity.isFinishing() && !fragment.isHidden()) {
            fragment.refreshData();
            fragment.lastRefreshTime = System.currentTimeMillis();
        }
    }
}
