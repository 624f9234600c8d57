/*
 * Handles the confirm button of the delete dialog: it asks the chat file manager to delete the
 * message through the fragment's chat callback, then closes the dialog.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.module.chat.MsgListItem;
import com.elretor.view.ConfirmCancelDialog;

/**
 * 确认删除
 */
class ConfirmDeleteListener implements View.OnClickListener {
    final DeleteClickListener listener;
    final Object message;
    final ConfirmCancelDialog dialog;

    ConfirmDeleteListener(DeleteClickListener listener, Object msgItem, ConfirmCancelDialog cancelDialog) {
        this.listener = listener;
        this.message = msgItem;
        this.dialog = cancelDialog;
    }

    @Override
    public void onClick(View view) {
        // The stored object must be a MsgListItem, which is what the long-click path passes in.
        IMOApp.getInstance().getChatFileManager().deleteFile((MsgListItem) message, listener.fragment.chatCallback);
        dialog.dismiss();
    }
}
