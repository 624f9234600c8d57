/*
 * Back-button listener that forwards every tap on its view to the chat activity's exitChat.
 */
package com.elretor.module.chat;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ChatActivity activity;

    BackClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.exitChat();
    }
}
