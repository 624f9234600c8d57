/*
 * Forwards a tap on an image cell to the adapter's clickListener, with the cell's group index and
 * message.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.view.View;

import com.elretor.module.chat.ChatMessage;

class ImageClickListener implements View.OnClickListener {

    final ImageGridAdapter adapter;
    final int groupIndex;
    final ChatMessage item;

    ImageClickListener(ImageGridAdapter adapter, int groupIndex, ChatMessage item) {
        this.adapter = adapter;
        this.groupIndex = groupIndex;
        this.item = item;
    }

    public void onClick(View v) {
        // With no listener set, the tap does nothing.
        if (adapter.clickListener != null) {
            adapter.clickListener.onClick(v, groupIndex, item);
        }
    }
}
