/*
 * Listener for the position-description profile edit. Each outcome first hides the waiting dialog
 * and then posts a runnable to the activity's UI handler. Success finishes the screen, while
 * failure and timeout each show their own toast.
 */
package com.elretor.module.config;

import com.elretor.common.profile.EditProfileListener;
import com.elretor.common.profile.ProfileInfo;

class EditProfileCallback implements EditProfileListener {
    final PosDescActivity activity;

    EditProfileCallback(PosDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEditProfile(ProfileInfo profile) {
        this.activity.HideWaitingDialog();
        // Only this outcome closes the screen; failure and timeout leave the edit screen open.
        this.activity.getMyUIHandler().post(new EditProfileFinishRunnable(this));
    }

    @Override
    public void onFail(ProfileInfo profile, int error_code, String error_string) {
        this.activity.HideWaitingDialog();
        this.activity.getMyUIHandler().post(new EditProfileFailRunnable(this));
    }

    @Override
    public void onTimeOut(ProfileInfo profile) {
        this.activity.HideWaitingDialog();
        this.activity.getMyUIHandler().post(new EditProfileTimeOutRunnable(this));
    }
}
