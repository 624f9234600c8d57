/*
 * Closes the call with scheduleFinish(0) and dismisses the Wi-Fi hint. Only for callType 1 is the
 * peer first sent answerRemoteCall with code 2.
 */
package com.elretor.module.voicemeeting;

import android.view.View;

import com.elretor.global.IMOApp;

class RejectClickListener implements View.OnClickListener {
    final CallActivity activity;

    RejectClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.callType == 1) {
            IMOApp.getInstance().getVoiceMeetingManager().answerRemoteCall(2, activity.peerUid, activity.channelId);
        }
        activity.scheduleFinish(0);
        activity.wifiHintDialog.dismiss();
    }
}
