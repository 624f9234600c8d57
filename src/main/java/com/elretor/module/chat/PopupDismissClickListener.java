/*
 * Acts only while the work ring popup exists and is showing. A click then sets destroyed, marks
 * the group chat handled and swaps the title bar arrows back; otherwise it does nothing.
 */
package com.elretor.module.chat;

import android.view.View;

/**
 * Click listener for popup dismissal in ChatActivity.
 */
class PopupDismissClickListener implements View.OnClickListener {
    final ChatActivity activity;

    PopupDismissClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.workRingPopup != null && activity.workRingPopup.isShowing()) {
            activity.destroyed = true;
            activity.markGroupChatHandled();
            activity.mTitleBar.setArrowVisility(true);
            activity.mTitleBar.setArrowTopVisility(false);
        }
    }
}
