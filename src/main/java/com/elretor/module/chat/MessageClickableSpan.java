package com.elretor.module.chat;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tap on "call again" calls the meeting's members once more (the adapter rejoins the room).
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
        adapter.joinWorkMeeting(message);
    }
}
