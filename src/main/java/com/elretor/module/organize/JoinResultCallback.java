/*
 * Receives the join application result, stores its code and message, and posts JoinResultRunnable
 * to the UI thread to show them.
 */
package com.elretor.module.organize;

import com.elretor.corp.HRManager;

class JoinResultCallback implements HRManager.ResultCallback {
    final JoinApplyRunnable applyRunnable;
    int code;
    String msg;

    JoinResultCallback(JoinApplyRunnable applyRunnable) {
        this.applyRunnable = applyRunnable;
    }

    @Override
    public void onResult(HRManager.Result2 result2) {
        // The waiting dialog is hidden for every reply, even one whose repId no longer matches
        // requestId.
        this.applyRunnable.activity.HideWaitingDialog();
        this.code = result2.getCode();
        this.msg = result2.getMsg();
        if (this.applyRunnable.activity.requestId == result2.getRepId()) {
            this.applyRunnable.activity.runOnUiThread(new JoinResultRunnable(this));
        }
    }
}
