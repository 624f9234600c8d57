/*
 * Handles a tap on a link row. In selection mode it toggles the row's checkbox, within the 10-item
 * limit kept by canSelectMore. Otherwise it reads the title and URL from the message's JSON and
 * opens the URL in WebContentActivity.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.elretor.R;
import com.elretor.module.chat.ChatMessage;
import com.elretor.module.web.WebContentActivity;
import com.elretor.util.FileUtils;
import com.elretor.util.ToastUtil;

import org.json.JSONObject;

class LinkItemClickListener implements View.OnClickListener {

    final LinkListAdapter adapter;
    final LinkListAdapter.LinkViewHolder holder;
    final ChatMessage item;

    LinkItemClickListener(LinkListAdapter adapter, LinkListAdapter.LinkViewHolder holder, ChatMessage item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    public void onClick(View v) {
        // Selection mode is the adapter's flag, set through setSelectionMode, and it decides
        // whether a tap selects the row or opens the link.
        if (adapter.selectionMode) {
            if (adapter.canSelectMore) {
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
            } else {
                // At the limit, only a row that is already selected may be toggled, which unchecks
                // it. Any other row gets the link-limit toast and stays unchecked.
                if (adapter.selectedMap.get(item.getMsgId()) != null) {
                    adapter.canSelectMore = !adapter.canSelectMore;
                    holder.checkBox.setChecked(!holder.checkBox
                            .isChecked());
                } else {
                    ToastUtil.showCustomToastDetailRes(adapter.context, R.string.chat_link_max_10, 0, false);
                }
            }

        } else {
            // Outside selection mode, an empty or missing URL makes the tap do nothing.
            JSONObject json = FileUtils.parseJson(item.getMsgJson());
            String title = FileUtils.getTitle(json);
            String url = FileUtils.getUrl(json);
            if (!TextUtils.isEmpty(url)) {
                if (!url.startsWith("http")) {
                    url = "http://" + url;
                }
                Uri u = Uri.parse(url);
                Intent i = new Intent(adapter.context, WebContentActivity.class);
                i.setData(u);
                // The URL is passed both as the intent data and as the "url" extra, and the title
                // from the JSON goes in the "title" extra.
                i.putExtra("url", url);
                i.putExtra("title", title);
                adapter.context.startActivity(i);
            }
        }
    }
}
