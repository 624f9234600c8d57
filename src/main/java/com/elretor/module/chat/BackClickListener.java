package com.elretor.module.chat;

import android.view.View;

/**
 * Back-button click handler; it only calls exitChat on the owning activity.
 */
class BackClickListener implements View.OnClickListener {
    final ChatActivity activity;

    BackClickListener(ChatActivity paramChatActivity) {
        this.activity = paramChatActivity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.exitChat();
    }
}
