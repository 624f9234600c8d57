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
        if (activity.workRingAdapter.getCount() > 1) {
            activity.workRingShowing = true;
            activity.workRingHolder.upArrowView.setVisibility(View.VISIBLE);
            activity.workRingHolder.downArrowView.setVisibility(View.VISIBLE);
            activity.workRingPopup.setFocusable(true);
        } else {
            activity.workRingShowing = false;
            activity.workRingHolder.upArrowView.setVisibility(View.INVISIBLE);
            activity.workRingHolder.downArrowView.setVisibility(View.INVISIBLE);
        }
        activity.initWorkRingPop();
        activity.showGroupChatPop();
    }
}
