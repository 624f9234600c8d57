package com.elretor.module.chat;

import android.view.View;

/**
 * Same behavior as BackClickListener: any click just calls exitChat.
 */
class ExitChatClickListener implements View.OnClickListener {
    final ChatActivity activity;

    ExitChatClickListener(ChatActivity paramChatActivity) {
        this.activity = paramChatActivity;
    }
    @Override
    public void onClick(View paramView) {
        this.activity.exitChat();
    }
}
