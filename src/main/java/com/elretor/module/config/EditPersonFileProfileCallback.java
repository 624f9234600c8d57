/*
 * Receives the result of a profile edit and posts a matching success, timeout or failure runnable
 * to the activity's UI handler; those runnables update the screen.
 */
package com.elretor.module.config;

import com.elretor.common.profile.EditProfileListener;
import com.elretor.common.profile.ProfileInfo;

class EditPersonFileProfileCallback implements EditProfileListener {
    final EditPersonFileActivity activity;

    EditPersonFileProfileCallback(EditPersonFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEditProfile(ProfileInfo profile) {
        this.activity.getMyUIHandler().post(new ProfileEditSuccessRunnable(this, profile));
    }

    @Override
    public void onTimeOut(ProfileInfo profile) {
        // On timeout the progress dialog is dismissed here, before posting. On success and failure
        // the posted runnables dismiss it themselves.
        this.activity.dismissProgressDialog();
        this.activity.getMyUIHandler().post(new ProfileEditTimeoutRunnable(this));
    }

    @Override
    public void onFail(ProfileInfo profile, int type, String msg) {
        this.activity.getMyUIHandler().post(new ProfileEditFailRunnable(this, type));
    }
}
