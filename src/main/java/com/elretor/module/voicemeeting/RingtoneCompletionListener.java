/*
 * When the ringtone player finishes, CallActivity is finished through scheduleFinish(500), the
 * same as at the end of ringback.
 */
package com.elretor.module.voicemeeting;

import android.media.MediaPlayer;

class RingtoneCompletionListener implements MediaPlayer.OnCompletionListener {
    final CallActivity activity;

    RingtoneCompletionListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.scheduleFinish(500);
    }
}
