/*
 * When the ringback player finishes, CallActivity is finished through scheduleFinish(500), instead
 * of the 0 that RejectClickListener passes.
 */
package com.elretor.module.voicemeeting;

import android.media.MediaPlayer;

class RingbackCompletionListener implements MediaPlayer.OnCompletionListener {
    final CallActivity activity;

    RingbackCompletionListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.scheduleFinish(500);
    }
}
