/*
 * Sets the fragment's hasPendingState flag to true when a row swipe starts and to false when it
 * ends, so the flag is true exactly between those two events.
 */
package com.elretor.module.dialogue.recent;

import com.elretor.view.swipelistview.SwipeMenuListView;

class RecentSwipeStateListener implements SwipeMenuListView.OnSwipeListener {

    final RecentContactFragment fragment;

    RecentSwipeStateListener(RecentContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwipeStart(int pos) {
        fragment.hasPendingState = true;
    }

    @Override
    public void onSwipeEnd(int pos) {
        fragment.hasPendingState = false;
    }
}
