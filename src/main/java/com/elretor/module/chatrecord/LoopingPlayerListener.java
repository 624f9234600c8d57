/*
 * Starts a MediaPlayer as soon as it finishes preparing and then turns on looping, so the clip
 * repeats.
 */
package com.elretor.module.chatrecord;

import android.media.MediaPlayer;

class LoopingPlayerListener implements MediaPlayer.OnPreparedListener {
    final ChatRecordAdapter4 host;

    LoopingPlayerListener(ChatRecordAdapter4 adapter) {
        host = adapter;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        mp.setLooping(true);
    }
}
