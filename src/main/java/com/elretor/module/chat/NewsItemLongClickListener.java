/*
 * Handles a long press on an entry inside a news message list. It records the pressed position in
 * the message's index list, then opens the adapter's long-click handling; true is returned on
 * every path, so the press is always consumed.
 */
package com.elretor.module.chat;

import android.view.View;
import android.widget.AdapterView;

class NewsItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener
{
    final MsgListAdapter adapter;
    final ChatMessage message;

    NewsItemLongClickListener(MsgListAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A message id of 1 consumes the press without recording the index or showing a menu.
        if (1 == message.getMsgId()){
            return true;
        }
        message.getMsgIndexList().setIndex(position);
        adapter.onMessageLongClick(message);
        return true;
    }
}
