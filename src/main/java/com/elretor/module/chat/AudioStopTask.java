/*
 * Runnable that ends an audio recording still in progress on the bottom fragment, and does nothing
 * once the activity is finishing or the fragment is gone.
 */
package com.elretor.module.chat;

/**
 * 停止录音
 *
 */
class AudioStopTask implements Runnable {
  final ChatActivity activity;

  AudioStopTask(ChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.isFinishing() || null == activity.bottomFragment || activity.bottomFragment.isRemoving()) {
      return;
    }

    // 判断是否还在录音
    if (activity.bottomFragment.isRecording()) {
      activity.bottomFragment.onRecordAudioStop();
    }
  }
}
