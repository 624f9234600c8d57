/*
 * Click listener that forwards every tap to the owning chat activity's exitChat and does nothing
 * else.
 */
package com.elretor.module.chat;

import android.view.View;

class ExitChatClickListener implements View.OnClickListener {
    final ChatActivity activity;

    ExitChatClickListener(ChatActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        this.activity.exitChat();
    }
}
