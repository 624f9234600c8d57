/*
 * Passes a long click on a file row to the adapter's deleteListener, if one is set.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.view.View;

import com.elretor.module.chat.MsgListItem;

class ItemLongClickListener implements View.OnLongClickListener {
    final ChatFileAdapter adapter;
    final int groupPosition;
    final int childPosition;
    final MsgListItem message;

    ItemLongClickListener(ChatFileAdapter adapter, int groupPosition, int childPosition, MsgListItem message) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.message = message;
    }

    public boolean onLongClick(View view) {
        if (adapter.deleteListener != null) {
            adapter.deleteListener.onDelectClick(view, groupPosition, childPosition, message);
        }
        // Returning true consumes the long press in every case, so no normal click follows it.
        return true;
    }
}
