/*
 * Runs when the user confirms the clear dialog. It asks the chat file manager to clear the
 * activity's forwardList for the current chat controller, sets the title to its no-data text,
 * leaves edit mode and closes the dialog.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.view.ConfirmCancelDialog;

class ClearDialogConfirmListener implements View.OnClickListener {

    final ChatFileManagmentActivity activity;
    final ConfirmCancelDialog dialog;

    ClearDialogConfirmListener(ChatFileManagmentActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // The clear call is skipped for an empty selection, but the title reset, the exit from
        // edit mode and the dismiss still happen.
        if (activity.forwardList.size() > 0) {
            IMOApp.getInstance().getChatFileManager().clearFiles(activity.forwardList, activity.chatController);
        }
        activity.titleText.setText(activity.getResources()
                .getString(R.string.chat_file_manage_title_without_data));
        activity.exitEditMode();
        dialog.dismiss();
    }
}
