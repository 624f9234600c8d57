/*
 * Handles the confirm button of the delete dialog opened by a long press on an image. It deletes
 * the pressed chat file through the app's chat file manager, then closes the dialog.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatMessage;
import com.elretor.view.ConfirmCancelDialog;

class ConfirmDeleteClickListener implements View.OnClickListener {
    final ImageLongClickListener parent;
    final Object item;
    final ConfirmCancelDialog dialog;

    ConfirmDeleteClickListener(ImageLongClickListener parent, Object item, ConfirmCancelDialog dialog) {
        this.parent = parent;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The item must be a ChatMessage or the cast throws; the callback is taken from the
        // fragment reached through the long-click listener that built this dialog.
        IMOApp.getInstance().getChatFileManager().deleteChatFile((ChatMessage) item, parent.fragment.chatCallback);
        dialog.dismiss();
    }
}
