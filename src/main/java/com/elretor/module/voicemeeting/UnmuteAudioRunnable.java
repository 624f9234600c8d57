/*
 * Restores RTC audio, first the remote streams and then the local stream, reversing
 * MuteAudioRunnable. It does nothing while the activity is finishing, so a late post does not
 * touch a closing call.
 */
package com.elretor.module.voicemeeting;

import com.elretor.global.IMOApp;

class UnmuteAudioRunnable implements Runnable {
    final CallActivity activity;

    UnmuteAudioRunnable(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            IMOApp.getInstance().getVoiceSdkManager().getRtcEngine().muteAllRemoteAudioStreams(false);
            IMOApp.getInstance().getVoiceSdkManager().getRtcEngine().muteLocalAudioStream(false);
        }
    }
}
