package com.elretor.module.chat;

class ChatAudioPlayTask implements Runnable {
  final ChatActivity activity;

  ChatAudioPlayTask(ChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Clears the input (a work-ring message was sent) only while the bottom fragment exists and
    // is not being removed.
    if (activity.isFinishing() || null == activity.bottomFragment || activity.bottomFragment.isRemoving()) {
      return;
    }
    activity.bottomFragment.clearInput();
  }
}
