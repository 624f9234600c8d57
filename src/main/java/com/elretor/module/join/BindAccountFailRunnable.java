/*
 * Shows the error toast for a failed account bind on the UI thread, choosing the text by failure
 * type: -1 gives wrong_net, 15 gives verification_code_err, and any other value gives
 * request_fail.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class BindAccountFailRunnable implements Runnable {
    final BindAccountCallback owner;
    final int type;

    BindAccountFailRunnable(BindAccountCallback bindAccountCallback, final int type) {
        this.owner = bindAccountCallback;
        this.type = type;
    }

    @Override
    public void run() {
        if (this.type == -1) {
            ToastUtil.showCustomToastResources(owner.activity.mContext, R.string.err, R.string.wrong_net, 0, false);
        } else if (this.type == 15) {
            ToastUtil.showCustomToastResources(owner.activity.mContext, R.string.err, R.string.verification_code_err, 0, false);
        } else {
            ToastUtil.showCustomToastResources(owner.activity.mContext, R.string.err, R.string.request_fail, 0, false);
        }
    }
}
