/*
 * Shows the join outcome stored by JoinResultCallback. Code 0 shows a success toast and closes the
 * activity, 45 shows an error toast, 70 to 72 show fixed tips, and any other code shows the server
 * message as a tip.
 */
package com.elretor.module.organize;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class JoinResultRunnable implements Runnable {
    final JoinResultCallback callback;

    JoinResultRunnable(JoinResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        QrCodeJoinOrganizeActivity activity = callback.applyRunnable.activity;
        if (this.callback.code == 0) {
            ToastUtil.showCustomToastResources(activity.mContext, R.string.operate_suc, 0, 0, true);
            activity.finish();
        } else if (45 == this.callback.code) {
            ToastUtil.showCustomToastResources(activity.mContext, R.string.err, R.string.org_apply_invite_dealed, 0, false);
        } else if (70 == this.callback.code) {
            activity.showTips(activity.getString(R.string.user_is_existed));
        } else if (71 == this.callback.code) {
            activity.showTips(activity.getString(R.string.branch_num_overstep_the_limits));
        } else if (72 == this.callback.code) {
            activity.showTips(activity.getString(R.string.people_num_full));
        } else {
            // showTips ignores an empty message, so an unknown code without a message leaves the
            // screen unchanged.
            activity.showTips(this.callback.msg);
        }

    }
}
