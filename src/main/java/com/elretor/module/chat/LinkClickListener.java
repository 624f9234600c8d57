/*
 * Handles taps on a URL card message. In selection mode the tap only toggles the row's check box.
 * Otherwise the URL is extracted from the message JSON, normalized, and opened in
 * WebContentActivity with the card's displayed title; an empty result does nothing.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.elretor.module.web.WebContentActivity;
import com.elretor.util.FileUtils;

class LinkClickListener implements android.view.View.OnClickListener
{
    final MsgListAdapter         adapter;
    final MsgListAdapter.UrlCardViewHolder holder;
    ChatMessage            message;

    LinkClickListener(MsgListAdapter adapter, MsgListAdapter.UrlCardViewHolder holder, ChatMessage message) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (adapter.isSelectionMode()) {
            adapter.toggleSelection(holder.checkBox, message);
            return;
        } else {
            String urlStr = FileUtils.extractUrl(message.getMsgJson());
            urlStr = FileUtils.normalizeUrl(urlStr);
            if (!TextUtils.isEmpty(urlStr)) {
                if (!urlStr.startsWith("http")) {
                    urlStr = "http://" + urlStr;
                }
                Uri uri = Uri.parse(urlStr);
                Intent intent = new Intent(adapter.context, WebContentActivity.class);
                intent.setData(uri);
                intent.putExtra("url", urlStr);
                // Concatenating with "" makes the extra a plain String instead of the view's
                // CharSequence.
                intent.putExtra("title", "" + holder.titleView.getText().toString());
                adapter.context.startActivity(intent);
            }
        }
    }
}
