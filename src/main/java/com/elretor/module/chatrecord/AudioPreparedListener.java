/*
 * Starts playback as soon as a MediaPlayer finishes preparing, and turns on looping so the sound
 * repeats from the start after each run.
 */
package com.elretor.module.chatrecord;

import android.media.MediaPlayer;

class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
   final ChatRecordAdapter2 owner;

   AudioPreparedListener(ChatRecordAdapter2 owner) {
      this.owner = owner;
   }

   @Override public void onPrepared(MediaPlayer mp) {
      mp.start();
      mp.setLooping(true);
   }
}
