/*
 * Forwards a long press on a link row to the adapter's itemLongClickListener, with the group
 * index, child index and message.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.view.View;

import com.elretor.module.chat.ChatMessage;

class LinkItemLongClickListener implements View.OnLongClickListener {

    final LinkListAdapter adapter;
    final int groupIndex;
    final int childIndex;
    final ChatMessage item;

    LinkItemLongClickListener(LinkListAdapter adapter, int groupIndex, int childIndex, ChatMessage item) {
        this.adapter = adapter;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
        this.item = item;
    }

    public boolean onLongClick(View view) {
        if (adapter.itemLongClickListener != null)
            adapter.itemLongClickListener.onLongClick(view, groupIndex, childIndex, item);
        // Returns true even without a listener, so the long press is consumed and no click follows
        // it.
        return true;
    }
}
