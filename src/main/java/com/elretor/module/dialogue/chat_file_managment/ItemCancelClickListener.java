/*
 * Forwards a cancel-button click to the adapter's cancelListener, using the positions and item
 * captured when the row was bound.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.view.View;

import com.elretor.module.chat.MsgListItem;

/**
 * Download cancel click event
 */
class ItemCancelClickListener implements View.OnClickListener {
    final ChatFileAdapter adapter;
    final int groupPosition;
    final int childPosition;
    final MsgListItem message;

    ItemCancelClickListener(ChatFileAdapter adapter, int groupPosition,
                            int childPosition, MsgListItem message) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.message = message;
    }

    public void onClick(View view) {
        // With no cancel listener set, the click does nothing.
        if (adapter.cancelListener != null) {
            // The message captured at bind time goes with the positions, so the receiver can work
            // from the item itself.
            adapter.cancelListener.onCancelClick(view,
                    groupPosition, childPosition, message);
        }
    }
}
