/*
 * Runnable posted after a password change fails; it closes the waiting dialog and chooses the
 * toast by error code.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class PasswordFailRunnable implements Runnable {
    final PasswordSetCallback owner;
    final int errCode;

    PasswordFailRunnable(PasswordSetCallback owner, int errCode) {
        this.owner = owner;
        this.errCode = errCode;
    }

    @Override
    public void run() {
        this.owner.activity.HideWaitingDialog();
        // Error code -1 shows the wrong-network message, and any other code shows request-failed.
        if (this.errCode == -1) {
            ToastUtil.showCustomToastResources(this.owner.activity.mContext, R.string.err, R.string.wrong_net, 0, false);
        } else {
            ToastUtil.showCustomToastResources(this.owner.activity.mContext, R.string.err, R.string.request_fail, 0, false);
        }
    }
}
