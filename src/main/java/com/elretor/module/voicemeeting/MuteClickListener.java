/*
 * One button with two roles by callState. In state 2 it toggles local mute and redraws the button.
 * In state 4 it moves to state 5, cancels the call with the peer, stops the ring and drops pending
 * handler message 8. Other states are ignored.
 */
package com.elretor.module.voicemeeting;

import android.view.View;

import com.elretor.global.IMOApp;

class MuteClickListener implements View.OnClickListener {
    final CallActivity activity;

    MuteClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.callState == 2) {
            activity.muted = !activity.muted;
            IMOApp.getInstance().getVoiceSdkManager().getRtcEngine().muteLocalAudioStream(activity.muted);
            activity.updateMuteButton();
        } else {
            if (activity.callState != 4) {
                return;
            }
            activity.changeState(5);
            IMOApp.getInstance().getVoiceMeetingManager().cancelCall(activity.peerUid, activity.channelId);
            activity.stopRing();
            activity.getMyUIHandler().removeMessages(8);
        }
    }
}
