/*
 * Runnable for a profile edit timeout that shows the wrong_net toast; the callback's onTimeOut has
 * already dismissed the progress dialog before posting it.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class ProfileEditTimeoutRunnable implements Runnable {
    final EditPersonFileProfileCallback callback;

    ProfileEditTimeoutRunnable(EditPersonFileProfileCallback editPersonFileProfileCallback) {
        callback = editPersonFileProfileCallback;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastResources(callback.activity.getApplicationContext(), 0, R.string.wrong_net, 0, false);
    }
}
