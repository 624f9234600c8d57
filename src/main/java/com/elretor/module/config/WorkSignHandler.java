/*
 * UI handler for WorkSignActivity's save flow. Message 0 means the edit succeeded: it closes the
 * waiting dialog, writes signData into the logged-in user's cached extended info, sets RESULT_OK
 * and queues message 1 on activity.handler. Message 1 finishes the activity.
 */
package com.elretor.module.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;

class WorkSignHandler extends Handler {
    final WorkSignActivity activity;

    WorkSignHandler(WorkSignActivity workSignActivity) {
        this.activity = workSignActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                try {
                    this.activity.waitingDialog.dismiss();
                    IMOApp.getInstance().getUserManager().getUserExtInfo(NetworkConstants.userId, NetworkConstants.corpId).setSign(this.activity.signData);
                    this.activity.setResult(Activity.RESULT_OK);
                    // Finishing is put off to a later message, so it runs only after this message
                    // has returned.
                    this.activity.handler.obtainMessage(1).sendToTarget();
                    return;
                } catch (Exception e) {
                    this.activity.waitingDialog.dismiss();
                    e.printStackTrace();
                    return;
                }
            case 1:
                this.activity.finish();
                return;
            default:
                return;
        }
    }
}
