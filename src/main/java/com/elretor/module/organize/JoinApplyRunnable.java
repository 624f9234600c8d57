/*
 * Sends the join application for qrCodeCid on the UI thread after showing a waiting dialog, and
 * skips the request once the activity is finishing.
 */
package com.elretor.module.organize;

import com.elretor.corp.HRManager;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;

class JoinApplyRunnable implements Runnable {
    final QrCodeJoinOrganizeActivity activity;

    JoinApplyRunnable(QrCodeJoinOrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!this.activity.isFinishing()) {
            this.activity.ShowWaitingDialog("");
            HRManager manager = IMOApp.getInstance().getHRManager();
            // The returned id is kept in requestId so that JoinResultCallback can drop replies to
            // older requests.
            this.activity.requestId = manager.checkCorpTrace(this.activity.qrCodeCid, NetworkConstants.uid, "qrcode join org", new JoinResultCallback(this));
        }
    }
}
