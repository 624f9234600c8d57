/*
 * Runnable that shows a wrong-network toast through the application context of its
 * ChangeJobListener owner's activity.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class WrongNetRunnable implements Runnable {
    final ChangeJobListener owner;

    WrongNetRunnable(ChangeJobListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastResources(this.owner.activity.getApplicationContext(), 0, R.string.wrong_net, 0, false);
    }
}
