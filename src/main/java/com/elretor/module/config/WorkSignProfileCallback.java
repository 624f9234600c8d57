/*
 * Routes the profile-edit result for WorkSignActivity. Success sends message 0 to
 * activity.handler, while failure and timeout post runnables to the UI handler that show a toast
 * or only reset the input.
 */
package com.elretor.module.config;

import com.elretor.common.profile.EditProfileListener;
import com.elretor.common.profile.ProfileInfo;

class WorkSignProfileCallback implements EditProfileListener {
    final WorkSignActivity activity;

    WorkSignProfileCallback(WorkSignActivity workSignActivity) {
        this.activity = workSignActivity;
    }

    @Override
    public void onEditProfile(ProfileInfo profileInfo) {
        // Message 0 is sent whatever hasPermission holds, so the flag does not change the success
        // path.
        if (this.activity.hasPermission) {
            this.activity.handler.sendEmptyMessage(0);
        } else {
            this.activity.handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onFail(ProfileInfo profileInfo, int errorCode, String message) {
        this.activity.getMyUIHandler().post(new WorkSignFailRunnable(this, errorCode));
    }

    @Override
    public void onTimeOut(ProfileInfo profileInfo) {
        this.activity.getMyUIHandler().post(new WorkSignTimeoutRunnable(this));
    }
}
