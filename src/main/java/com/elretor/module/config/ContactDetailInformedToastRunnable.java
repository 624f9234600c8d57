/*
 * Runnable that shows the has_inform toast, using the activity context reached through its
 * InviteCallback owner, so the toast can be posted as a deferred task.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class ContactDetailInformedToastRunnable implements Runnable {
    final ContactDetailUnActiveActivity.InviteCallback owner;

    ContactDetailInformedToastRunnable(ContactDetailUnActiveActivity.InviteCallback inviteCallback) {
        owner = inviteCallback;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastResources(owner.activity.mContext, 0, R.string.has_inform, 0, false);
    }
}
