/*
 * Forwards a long press on an image cell to the adapter's longClickListener, with the group index
 * and message.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.view.View;

import com.elretor.module.chat.ChatMessage;

class ImageItemLongClickListener implements View.OnLongClickListener {

    final ImageGridAdapter adapter;
    final int groupIndex;
    final ChatMessage item;

    ImageItemLongClickListener(ImageGridAdapter adapter, int groupIndex, ChatMessage item) {
        this.adapter = adapter;
        this.groupIndex = groupIndex;
        this.item = item;
    }

    public boolean onLongClick(View v) {
        if (adapter.longClickListener != null) {
            adapter.longClickListener.onLongClick(v, groupIndex, item);
        }
        // Returning true consumes the long press even when no listener is set, so the view does
        // not also deliver a normal click.
        return true;
    }
}
