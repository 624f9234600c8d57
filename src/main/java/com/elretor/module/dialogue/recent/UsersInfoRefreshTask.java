/*
 * Runnable posted by RecentWorkRingAdapter.onGetUsersInfo that redraws the rows with newly arrived
 * user info, skipped once the adapter's Activity is finishing.
 */
package com.elretor.module.dialogue.recent;

import android.app.Activity;

class UsersInfoRefreshTask implements Runnable {
    final RecentWorkRingAdapter adapter;

    UsersInfoRefreshTask(RecentWorkRingAdapter adapter) {
        this.adapter = adapter;
    }

    public void run() {
        if (!((Activity) adapter.context).isFinishing())
            adapter.notifyDataSetChanged();
    }
}
