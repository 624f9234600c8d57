/*
 * Relays the outcome of a profile edit from ChangeUserInfoActivity to that activity's UI handler
 * as message codes: 0 on success, 1 on failure and 2 on timeout.
 */
package com.elretor.module.config;

import com.elretor.common.profile.EditProfileListener;
import com.elretor.common.profile.ProfileInfo;

class ChangeUserInfoProfileCallback2 implements EditProfileListener {
    final ChangeUserInfoActivity activity;

    ChangeUserInfoProfileCallback2(ChangeUserInfoActivity changeUserInfoActivity) {
        this.activity = changeUserInfoActivity;
    }

    @Override
    public void onEditProfile(ProfileInfo profileInfo) {
        this.activity.getMyUIHandler().sendEmptyMessage(0);
    }

    @Override
    public void onFail(ProfileInfo profileInfo, int errorCode, String message) {
        // obtainMessage(what, obj) attaches the boxed error code so the handler can read it from
        // msg.obj; the ProfileInfo and the message text are dropped.
        this.activity.getMyUIHandler().obtainMessage(1, Integer.valueOf(errorCode)).sendToTarget();
    }

    @Override
    public void onTimeOut(ProfileInfo profileInfo) {
        this.activity.getMyUIHandler().sendEmptyMessage(2);
    }
}
