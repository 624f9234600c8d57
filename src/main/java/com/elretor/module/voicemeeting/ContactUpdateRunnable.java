/*
 * Assigns a fetched profile to CallDetailActivity and rebinds the views. The assignment comes
 * first so bindUserInfo reads the new contact.
 */
package com.elretor.module.voicemeeting;

import com.elretor.dto.UserProfileItem;

class ContactUpdateRunnable implements Runnable {
    final CallDetailActivity activity;
    final UserProfileItem contact;

    ContactUpdateRunnable(CallDetailActivity activity, UserProfileItem contact) {
        this.activity = activity;
        this.contact = contact;
    }

    @Override
    public void run() {
        activity.userInfo = this.contact;
        activity.bindUserInfo();
    }
}
