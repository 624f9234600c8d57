/*
 * Forwards the profile-edit outcome to ChangeUserInfoActivity's UI handler: success sends what 0,
 * failure sends what 1 with the error code, and timeout sends what 2. Going through the handler
 * delivers each outcome on the handler's thread rather than on the thread that calls the listener.
 */
package com.elretor.module.config;

import com.elretor.common.profile.EditProfileListener;
import com.elretor.common.profile.ProfileInfo;

class ChangeUserInfoCallback implements EditProfileListener {
    final ChangeUserInfoActivity activity;

    ChangeUserInfoCallback(ChangeUserInfoActivity changeUserInfoActivity) {
        this.activity = changeUserInfoActivity;
    }

    @Override
    public void onEditProfile(ProfileInfo profileInfo) {
        this.activity.getMyUIHandler().sendEmptyMessage(0);
    }

    @Override
    public void onFail(ProfileInfo profileInfo, int errorCode, String message) {
        // The error code rides in arg1, where MyHandleMsg reads it (3 = no permission).
        this.activity.getMyUIHandler().obtainMessage(1, errorCode, 0).sendToTarget();
    }

    @Override
    public void onTimeOut(ProfileInfo profileInfo) {
        this.activity.getMyUIHandler().sendEmptyMessage(2);
    }
}
