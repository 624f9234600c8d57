/*
 * Forwards a long press on a message view to the adapter's long-click handling. Returning false
 * leaves the event unconsumed, so the view's own long-click handling may still run.
 */
package com.elretor.module.chat;

import android.view.View;

class MessageLongClickListener2 implements android.view.View.OnLongClickListener
{
    final MsgListAdapter adapter;
    final ChatMessage    message;

    MessageLongClickListener2(MsgListAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.onMessageLongClick(message);
        return false;
    }
}
