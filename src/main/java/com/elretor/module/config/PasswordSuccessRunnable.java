/*
 * Runnable posted after a successful password change that shows the modify-success toast with its
 * final flag set to true.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class PasswordSuccessRunnable implements Runnable {
    final PasswordSetCallback owner;

    PasswordSuccessRunnable(PasswordSetCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastResources(this.owner.activity.mContext, 0, R.string.toast_modify_success, 0, true);
    }
}
