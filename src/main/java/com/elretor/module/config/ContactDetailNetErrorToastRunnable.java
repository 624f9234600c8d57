/*
 * Runnable that shows a toast with the err title and the wrong_net message, using the activity
 * context reached through its InviteCallback owner, so it can be posted later.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class ContactDetailNetErrorToastRunnable implements Runnable {
    final ContactDetailUnActiveActivity.InviteCallback owner;

    ContactDetailNetErrorToastRunnable(ContactDetailUnActiveActivity.InviteCallback inviteCallback) {
        owner = inviteCallback;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastResources(owner.activity.mContext, R.string.err, R.string.wrong_net, 0, false);
    }
}
