/*
 * Captures a position at construction and, when run, passes that position to
 * NoticeManager.cancelType3.
 */
package com.elretor.module.dialogue.recent;

import com.elretor.util.NoticeManager;

class UnreadTipClearRunnable implements Runnable {
    final RecentContactFragment fragment;
    final int position;

    UnreadTipClearRunnable(RecentContactFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        NoticeManager.cancelType3(position);
    }
}
