/*
 * When posted, this Runnable only calls the fragment's loadInitialData, on whatever thread runs
 * it.
 */
package com.elretor.module.dialogue.recent;

class RefreshRunnable implements Runnable {
    final RecentContactFragment fragment;

    RefreshRunnable(RecentContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadInitialData();
    }
}
