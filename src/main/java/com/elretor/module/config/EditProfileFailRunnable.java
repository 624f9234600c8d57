/*
 * Runnable posted after a failed profile edit; it shows a request-failed toast using the
 * application context rather than the activity.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class EditProfileFailRunnable implements Runnable {
    final EditProfileCallback owner;

    EditProfileFailRunnable(EditProfileCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastResources(this.owner.activity.getApplicationContext(), 0, R.string.request_fail, 0, false);
    }
}
