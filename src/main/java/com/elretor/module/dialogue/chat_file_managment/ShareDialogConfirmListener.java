/*
 * Runs when the user confirms the share dialog. It marks the file fragment's adapter for refresh,
 * leaves edit mode, passes the list captured at construction and the position to the chat file
 * manager's shareFiles unless the list is empty, and then closes the dialog.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.view.ConfirmCancelDialog;

import java.util.ArrayList;

class ShareDialogConfirmListener implements View.OnClickListener {

    final ChatFileManagmentActivity activity;
    final ArrayList list;
    final int position;
    final ConfirmCancelDialog dialog;

    ShareDialogConfirmListener(ChatFileManagmentActivity activity, ArrayList list, int position, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.list = list;
        this.position = position;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // The refresh flag is set on every confirm, even when the list is empty and nothing is
        // shared.
        activity.fileFragment.getAdapter().setNeedRefresh(true);
        activity.exitEditMode();
        if (list.size() > 0) {
            IMOApp.getInstance().getChatFileManager().shareFiles(list, position, activity.chatController);
        }
        dialog.dismiss();
    }
}
