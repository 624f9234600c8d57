/*
 * Runnable posted after a profile edit times out; it shows a wrong-network toast using the
 * application context.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class EditProfileTimeOutRunnable implements Runnable {
    final EditProfileCallback owner;

    EditProfileTimeOutRunnable(EditProfileCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastResources(this.owner.activity.getApplicationContext(), 0, R.string.wrong_net, 0, false);
    }
}
