/*
 * Runs when the user confirms the export dialog. It hands the activity's forwardList to the chat
 * file manager for export, then closes the dialog and leaves edit mode.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.view.ConfirmCancelDialog;

class ExportDialogConfirmListener implements View.OnClickListener {

    final ChatFileManagmentActivity activity;
    final ConfirmCancelDialog dialog;

    ExportDialogConfirmListener(ChatFileManagmentActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Unlike the clear handler, this has no empty-list check, so export is called even when
        // forwardList is empty.
        IMOApp.getInstance().getChatFileManager().exportFiles(activity.forwardList, activity, activity.chatController);
        dialog.dismiss();
        activity.exitEditMode();
    }
}
