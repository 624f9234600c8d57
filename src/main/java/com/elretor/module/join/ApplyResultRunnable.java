/*
 * Applies an apply result on the UI thread, reading the code, message and captured record from its
 * ApplyResultCallback.
 */
package com.elretor.module.join;

import android.content.Context;

import com.elretor.R;
import com.elretor.global.LocalCacheHelper;
import com.elretor.util.ToastUtil;

class ApplyResultRunnable implements Runnable {
    final ApplyResultCallback parent;
    ApplyResultRunnable(ApplyResultCallback parent){
        this.parent=parent;
    }

    public void run() {
        // On success, the record gets status 2 and the list is redrawn. The cached login info is
        // then reset, and a relogin is scheduled 1000 ms later.
        if (parent.errCode == 0) {
            parent.request.setStatus(2);
            parent.host.activity.adapter.notifyDataSetChanged();
            ToastUtil.showCustomToastResources((Context) parent.host.activity.activityRef.get(), R.string.operate_suc, 0, 0, true);
            LocalCacheHelper.getInstance().getLoginCache().resetLoginInfo();
            parent.host.activity.getMyUIHandler().postDelayed(new ReloginAfterApplyRunnable(this), 1000);
        } else {
            // Code 45 gets its own org_apply_invite_dealed toast; any other failure shows the
            // server's message text under the err title.
            if (45 == parent.errCode) {
                ToastUtil.showCustomToastResources((Context) parent.host.activity.activityRef.get(), R.string.err, R.string.org_apply_invite_dealed, 0, false);
            } else {
                ToastUtil.showCustomToastTitleRes((Context) parent.host.activity.activityRef.get(), R.string.err, parent.errMsg, 0, false);
            }
        }
    }
}
