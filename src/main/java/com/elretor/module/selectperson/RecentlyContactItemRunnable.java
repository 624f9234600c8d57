/*
 * Delayed task from the recent-contacts item click that calls onSearchExit on that listener's
 * activity.
 */
package com.elretor.module.selectperson;

class RecentlyContactItemRunnable implements Runnable {

    final RecentlyContactItemClickListener listener;

    RecentlyContactItemRunnable(RecentlyContactItemClickListener l) {
        listener = l;
    }

    @Override
    public void run() {
        listener.activity.onSearchExit();
    }
}
