/*
 * Receives the outcome of a profile edit, with each callback getting the submitted ProfileInfo
 * back.
 */
package com.elretor.common.profile;

public interface EditProfileListener {

    public void onEditProfile(ProfileInfo profileInfo);

    public void onFail(ProfileInfo profileInfo, int errorCode, String errorMessage);

    public void onTimeOut(ProfileInfo profileInfo);
}
