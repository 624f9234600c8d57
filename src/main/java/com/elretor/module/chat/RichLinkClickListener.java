/*
 * Opens the rich link carried by an OaViewHolder row in WebContentActivity, or only toggles the
 * row's check box in selection mode. The link's sender id holds the URL and its sender name holds
 * the title.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elretor.module.web.WebContentActivity;

class RichLinkClickListener implements android.view.View.OnClickListener
{
    final MsgListAdapter   adapter;
    final MsgListAdapter.OaViewHolder holder;
    ChatMessage      message;
    final ChatMessage.MsgExtra  richLink;

    RichLinkClickListener(MsgListAdapter adapter, MsgListAdapter.OaViewHolder holder, ChatMessage message, ChatMessage.MsgExtra richLink) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
        this.richLink = richLink;
    }

    @Override
    public void onClick(View v) {
        if (adapter.isSelectionMode()) {
            adapter.toggleSelection(holder.checkBox, message);
            return;
        } else {
            // The stored sender id is used as the URL exactly as it is, with no empty check and no
            // scheme added.
            Uri uri = Uri.parse(richLink.getSenderId());
            Intent intent = new Intent(adapter.context, WebContentActivity.class);
            intent.setData(uri);
            intent.putExtra("url", richLink.getSenderId());
            intent.putExtra("title", "" + richLink.getSenderName().toString());
            adapter.context.startActivity(intent);
        }
    }
}
