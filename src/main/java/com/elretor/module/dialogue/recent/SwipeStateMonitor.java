/*
 * Behaves like the other swipe listener: hasPendingState is set to true when a swipe starts and
 * cleared when it ends, whatever the row position.
 */
package com.elretor.module.dialogue.recent;

import com.elretor.view.swipelistview.SwipeMenuListView;

class SwipeStateMonitor implements SwipeMenuListView.OnSwipeListener {
    final RecentContactFragment fragment;

    SwipeStateMonitor(RecentContactFragment parent) {
        fragment = parent;
    }

    @Override
    public void onSwipeStart(int position) {
        fragment.hasPendingState = true;
    }

    @Override
    public void onSwipeEnd(int position) {
        fragment.hasPendingState = false;
    }
}
