/*
 * A TimerTask that, on each run, sends a message with what set to 0 to the fragment's handler.
 * This moves the timer tick from the Timer thread to that handler's thread.
 */
package com.elretor.module.chat;

import java.util.TimerTask;

class MessageTimerTask extends TimerTask {
    final DialogueBottomFragment fragment;

    MessageTimerTask(DialogueBottomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        android.os.Message msg = new android.os.Message();
        msg.what = 0;
        fragment.handler.sendMessage(msg);
    }
}
