/*
 * Reacts to a profile lookup for the chat's target. When a friend's profile arrives and it is not
 * the system uid, the stranger state returns to idle and the alert is scheduled; a failed lookup
 * clears hasRequestedStranger.
 */
package com.elretor.module.chat;

import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;

/**
 * Listener for user profile changes used to update stranger state.
 */
class ChatUserDetailListener implements com.elretor.common.profile.UserDetailListener {
    final ChatActivity activity;

    ChatUserDetailListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetUserDetail(UserProfileItem userInfo) {
        // Any one of these conditions returns early: no profile, a profile for another uid, a
        // target that is not a friend, or the system uid.
        if (userInfo == null
                || userInfo.getUid() != activity.getTargetUid()
                || !IMOApp.getInstance().getUserManager().isFriend(activity.getTargetUid())
                || NetworkConstants.SYSTEM_UID == activity.getTargetUid()) {
            return;
        }
        activity.strangerState = ChatActivity.AddStrangerState.ADD_STRANGER_STATE_IDLE;
        activity.scheduleAddStrangerAlert();
    }

    @Override
    public void onFail(int errorCode, int subErrorCode, String errorMessage) {
        activity.hasRequestedStranger = false;
    }
}
