/*
 * One button with two roles by callState. In state 2 it toggles the speakerphone, keeping its
 * state in activity.ended, applies it to the RTC engine and redraws the button. It then sets the
 * SoundPool audio route from what the engine reports, not from the requested flag. In state 4 it
 * answers the incoming call unless the phone is already busy.
 */
package com.elretor.module.voicemeeting;

import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.SoundPoolUtil;
import com.elretor.view.ConfirmCancelDialog;

class SpeakerClickListener implements View.OnClickListener {
    final CallActivity activity;

    SpeakerClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // speakerOn ends up as the inverse of ended, so each tap flips it.
        boolean speakerOn = false;
        if (activity.callState == 2) {
            if (!activity.ended) {
                speakerOn = true;
            }
            activity.ended = speakerOn;
            IMOApp.getInstance().getVoiceSdkManager().getRtcEngine().setEnableSpeakerphone(activity.ended);
            activity.updateSpeakerButton();
            if (IMOApp.getInstance().getVoiceSdkManager().getRtcEngine().isSpeakerphoneEnabled()) {
                SoundPoolUtil.enableSpeaker();
            } else {
                SoundPoolUtil.setCallAudioMode();
            }
        } else if (activity.callState == 4) {
            // Pending message 8 is dropped before answering so it cannot fire after the choice is
            // made.
            activity.getMyUIHandler().removeMessages(8);
            if (IMOApp.getInstance().getVoiceMeetingManager().isPhoneInCall()) {
                // When the phone is already in a call, only a notice dialog is shown and the state
                // stays at 4.
                ConfirmCancelDialog dialog = new ConfirmCancelDialog(activity.mContext, false);
                dialog.setMessage(activity.getString(R.string.voice_meeting_in_call_cant_accept));
                dialog.show();
            } else {
                activity.getMyUIHandler().sendEmptyMessage(3);
                activity.changeState(2);
            }
            // The ring stops in both branches, even when the call cannot be accepted.
            activity.stopRing();
        }
    }
}
