/*
 * Swaps the title bar arrows, then rebuilds and shows the work ring popup. The meeting list in it
 * is shown only when the adapter has more than one entry.
 */
package com.elretor.module.chat;

import android.view.View;

/**
 * Click listener for arrow toggle in title bar for group work ring popup.
 */
class ArrowToggleClickListener implements View.OnClickListener {
    final ChatActivity activity;

    ArrowToggleClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mTitleBar.setArrowTopVisility(true);
        activity.mTitleBar.setArrowVisility(false);
        // A count of 1 or 0 hides the list and divider with INVISIBLE, which keeps their space,
        // and leaves focusability as it was. The popup is rebuilt and shown after this choice
        // either way.
        if (activity.workRingAdapter.getCount() > 1) {
            activity.workRingShowing = true;
            activity.workRingHolder.meetingList.setVisibility(View.VISIBLE);
            activity.workRingHolder.dividerLine.setVisibility(View.VISIBLE);
            activity.workRingPopup.setFocusable(true);
        } else {
            activity.workRingShowing = false;
            activity.workRingHolder.meetingList.setVisibility(View.INVISIBLE);
            activity.workRingHolder.dividerLine.setVisibility(View.INVISIBLE);
        }
        activity.initWorkRingPop();
        activity.showGroupChatPop();
    }
}
