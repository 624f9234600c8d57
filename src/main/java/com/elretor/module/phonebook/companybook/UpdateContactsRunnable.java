/*
 * Applies a batch of user infos to the activity unless it is finishing. Mode 0 adds the users to
 * the list, and any other mode removes each user's uid from invitedKeys.
 */
package com.elretor.module.phonebook.companybook;

import com.elretor.dto.UserBaseInfo;

class UpdateContactsRunnable implements Runnable {
    final InviteColleaguesFromContactsActivity activity;
    final Integer mode;
    final UserBaseInfo[] infos;

    UpdateContactsRunnable(InviteColleaguesFromContactsActivity inviteColleaguesFromContactsActivity, Integer num, UserBaseInfo[] userBaseInfoArr) {
        this.activity = inviteColleaguesFromContactsActivity;
        this.mode = num;
        this.infos = userBaseInfoArr;
    }

    public void run() {
        if (!this.activity.isFinishing()) {
            if (this.mode.intValue() == 0) {
                // In mode 0 a null or empty batch does nothing, while the other branch loops over
                // infos directly and expects a non-null array.
                if (this.infos != null && this.infos.length > 0) {
                    this.activity.addUsersToList(this.infos);
                }
            } else {
                for (UserBaseInfo info : this.infos) {
                    this.activity.invitedKeys.remove(info.getUid());
                }
            }
        }
    }
}
