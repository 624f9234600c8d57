/*
 * Runnable for a successful profile edit. It closes the progress dialog, drops the cached head
 * picture for the current user and copies the new gender into the loaded user info. It then shows
 * a success toast, updates the gender row and refreshes the avatar.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.common.profile.ProfileInfo;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.ToastUtil;

class ProfileEditSuccessRunnable implements Runnable {
    final EditPersonFileProfileCallback callback;
    final ProfileInfo profile;

    ProfileEditSuccessRunnable(EditPersonFileProfileCallback editPersonFileProfileCallback, ProfileInfo profileInfo) {
        callback = editPersonFileProfileCallback;
        profile = profileInfo;
    }

    @Override
    public void run() {
        callback.activity.dismissProgressDialog();
        // The bitmap is evicted before refreshAvatar at the end runs, so this loader no longer
        // holds the old bitmap for this uid.
        HeadPicLoader.getInstance().evictBitmap(NetworkConstants.uid);
        int gender = profile.getGender();
        // userExtInfo may be null if it is not loaded yet; the toast and the row update run either
        // way.
        if (callback.activity.userExtInfo != null) {
            callback.activity.userExtInfo.getUserInfo().setGender(gender);
        }
        ToastUtil.showCustomToastResources(callback.activity.getApplicationContext(), 0, R.string.change_gender_success, 0, true);
        // Gender 1 shows male and 0 shows female; any other value leaves the row text as it was.
        if (gender == 1) {
            callback.activity.sexItem.setItemRightText(callback.activity.getResources().getString(R.string.male));
        } else if (gender == 0) {
            callback.activity.sexItem.setItemRightText(callback.activity.getResources().getString(R.string.female));
        }
        callback.activity.refreshAvatar();
    }
}
