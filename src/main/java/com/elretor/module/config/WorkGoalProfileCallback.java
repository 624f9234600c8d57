/*
 * Receives the result of WorkGoalActivity's profile edit. Each outcome first hides the waiting
 * dialog, then posts a runnable to the UI handler. Success finishes the screen, failure shows a
 * request-failed toast, and a timeout shows a wrong-network toast while the screen stays open.
 */
package com.elretor.module.config;

import com.elretor.common.profile.EditProfileListener;
import com.elretor.common.profile.ProfileInfo;

class WorkGoalProfileCallback implements EditProfileListener {
    final WorkGoalActivity activity;

    WorkGoalProfileCallback(WorkGoalActivity workGoalActivity) {
        this.activity = workGoalActivity;
    }

    @Override
    public void onEditProfile(ProfileInfo profileInfo) {
        this.activity.HideWaitingDialog();
        this.activity.getMyUIHandler().post(new WorkGoalFinishRunnable(this));
    }

    @Override
    public void onFail(ProfileInfo profileInfo, int errorCode, String message) {
        this.activity.HideWaitingDialog();
        this.activity.getMyUIHandler().post(new WorkGoalRequestFailRunnable(this));
    }

    @Override
    public void onTimeOut(ProfileInfo profileInfo) {
        this.activity.HideWaitingDialog();
        this.activity.getMyUIHandler().post(new WorkGoalWrongNetRunnable(this));
    }
}
