/*
 * A long press on an OaViewHolder row opens the adapter's message menu for that message and
 * holder; returning true consumes the press.
 */
package com.elretor.module.chat;

import android.view.View;

class RichLinkLongClickListener implements View.OnLongClickListener
{
    final ChatMessage      message;
    final MsgListAdapter.OaViewHolder holder;
    final MsgListAdapter   adapter;

    RichLinkLongClickListener(MsgListAdapter adapter, ChatMessage message, MsgListAdapter.OaViewHolder holder) {
        this.adapter = adapter;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.showMessageMenu(message, holder);
        return true;
    }
}
