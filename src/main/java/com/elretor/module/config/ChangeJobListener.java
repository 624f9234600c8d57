/*
 * Passes profile-edit results to ChangeJobActivity by posting a runnable to its UI handler.
 * Success posts ContactDetailFinishRunnable, failure posts ModifyPasswordFailToastRunnable with
 * the error code, and a timeout posts WrongNetRunnable.
 */
package com.elretor.module.config;

import com.elretor.common.profile.EditProfileListener;
import com.elretor.common.profile.ProfileInfo;

class ChangeJobListener implements EditProfileListener {
	final ChangeJobActivity activity;

	ChangeJobListener(ChangeJobActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEditProfile(ProfileInfo profile) {
		activity.getMyUIHandler().post(new ContactDetailFinishRunnable(this));
	}

	@Override
	public void onFail(ProfileInfo profile, int errorCode, String errorMessage) {
		activity.getMyUIHandler().post(new ModifyPasswordFailToastRunnable(this, errorCode));
	}

	@Override
	public void onTimeOut(ProfileInfo profile) {
		activity.getMyUIHandler().post(new WrongNetRunnable(this));
	}
}
