/*
 * Captures a position at construction and, when run, passes that position to
 * NoticeManager.cancelType1.
 */
package com.elretor.module.dialogue.recent;

import com.elretor.util.NoticeManager;

class UnreadTipRunnable implements Runnable {
    final RecentContactFragment fragment;
    final int position;

    UnreadTipRunnable(RecentContactFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        NoticeManager.cancelType1(position);
    }
}
