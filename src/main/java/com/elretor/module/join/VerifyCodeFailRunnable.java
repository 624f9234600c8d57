/*
 * Shows the error toast for a failed code check on the UI thread, chosen by failure type: -1 gives
 * wrong_net, 4 or 10 give verification_code_err, and any other value gives request_fail.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class VerifyCodeFailRunnable implements Runnable {
    final VerifyCodeCallback owner;
    final int type;

    VerifyCodeFailRunnable(VerifyCodeCallback verifyCodeCallback, final int type) {
        this.owner = verifyCodeCallback;
        this.type = type;
    }

    @Override
    public void run() {
        if (this.type == -1) {
            ToastUtil.showCustomToastResources(owner.activity.mContext, R.string.err, R.string.wrong_net, 0, false);
        } else if (this.type == 4 || this.type == 10) {
            ToastUtil.showCustomToastResources(owner.activity.mContext, R.string.err, R.string.verification_code_err, 0, false);
        } else {
            ToastUtil.showCustomToastResources(owner.activity.mContext, R.string.err, R.string.request_fail, 0, false);
        }
    }
}
