/*
 * Silences the RTC engine in both directions, muting the local stream and every remote stream,
 * unless the activity is finishing. UnmuteAudioRunnable undoes it in reverse order.
 */
package com.elretor.module.voicemeeting;

import com.elretor.global.IMOApp;

class MuteAudioRunnable implements Runnable {
    final CallActivity activity;

    MuteAudioRunnable(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            IMOApp.getInstance().getVoiceSdkManager().getRtcEngine().muteLocalAudioStream(true);
            IMOApp.getInstance().getVoiceSdkManager().getRtcEngine().muteAllRemoteAudioStreams(true);
        }
    }
}
