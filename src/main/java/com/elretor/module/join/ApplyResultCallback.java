/*
 * Receives the server result of an apply request. It forwards the result to ApplyResultRunnable on
 * the UI thread only when the response id equals the activity's current requestId.
 */
package com.elretor.module.join;

import com.elretor.corp.HRManager;

class ApplyResultCallback implements HRManager.ResultCallback {
    HRManager.ApplyRecord request;
    int errCode;
    String errMsg;
    final InviteRequestRunnable host;
    ApplyResultCallback(InviteRequestRunnable host){
        this.host=host;
        // The selected record is captured when this callback is built, so a later change of
        // selection does not send the result to another row.
        this.request = host.activity.adapter.getSelectedItem();
    }
    public void onResult(HRManager.Result2 result2) {

        // The waiting dialog is hidden for every response, even one whose id no longer matches.
        host.activity.HideWaitingDialog();
        errCode = result2.getCode();
        errMsg = result2.getMsg();
        if (host.activity.requestId == result2.getRepId()) {
            host.activity.runOnUiThread(new ApplyResultRunnable(this));
        }
    }
}
