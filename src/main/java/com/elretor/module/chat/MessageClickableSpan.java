package com.elretor.module.chat;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Routes a tap on the span to the adapter's normal message-click handling.
 */
class MessageClickableSpan extends ClickableSpan
{
    final MsgListAdapter adapter;
    final ChatMessage message;

    MessageClickableSpan(MsgListAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        adapter.onMessageClick(message);
    }
}
