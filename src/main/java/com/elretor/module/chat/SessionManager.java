package com.elretor.module.chat;

import android.view.View;

/**
 * Click handler whose only action is leaving the chat through exitChat.
 */
class SessionManager implements View.OnClickListener {
    final ChatActivity activity;

    SessionManager(ChatActivity paramChatActivity) {
        this.activity = paramChatActivity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.exitChat();
    }
}
