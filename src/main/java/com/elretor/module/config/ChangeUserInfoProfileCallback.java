/*
 * Forwards the profile-edit outcome to the activity's UI handler with the same what values as
 * ChangeUserInfoCallback: 0 for success, 1 for failure and 2 for timeout.
 */
package com.elretor.module.config;

import com.elretor.common.profile.EditProfileListener;
import com.elretor.common.profile.ProfileInfo;

class ChangeUserInfoProfileCallback implements EditProfileListener {
    final ChangeUserInfoActivity activity;

    ChangeUserInfoProfileCallback(ChangeUserInfoActivity changeUserInfoActivity) {
        this.activity = changeUserInfoActivity;
    }

    @Override
    public void onEditProfile(ProfileInfo profileInfo) {
        this.activity.getMyUIHandler().sendEmptyMessage(0);
    }

    @Override
    public void onFail(ProfileInfo profileInfo, int errorCode, String message) {
        // Here the error code is boxed into msg.obj as an Integer rather than placed in arg1, so
        // the handler case must read it from obj.
        this.activity.getMyUIHandler().obtainMessage(1, Integer.valueOf(errorCode)).sendToTarget();
    }

    @Override
    public void onTimeOut(ProfileInfo profileInfo) {
        this.activity.getMyUIHandler().sendEmptyMessage(2);
    }
}
