/*
 * Handles a choice from a message's option list. Only the title "delete" removes the bound item
 * from the adapter and refreshes it; any other title, including null, does nothing.
 */
package com.elretor.templus.ui;

import android.content.DialogInterface;

import com.elretor.templus.task.TaskBackground;
import com.elretor.util.dialog.DialogStringSelectListener;

class DeleteOptionListener implements DialogStringSelectListener {

    final  ChatMessageAdapter owner;

    final  TaskBackground item;

    DeleteOptionListener(ChatMessageAdapter owner, TaskBackground item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onItemSelected(DialogInterface dialogInterface, int viewCode, String title) {
        if(!"delete".equals(title)){
            return;
        }
        owner.removeMessage(item);
        owner.onRefresh2();
    }
}
