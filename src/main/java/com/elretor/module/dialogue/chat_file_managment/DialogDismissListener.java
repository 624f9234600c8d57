/*
 * Cancel-button handler that only closes the confirm dialog it was built with, leaving the
 * activity's selection and mode unchanged.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

class DialogDismissListener implements View.OnClickListener {

    final ChatFileManagmentActivity activity;
    final ConfirmCancelDialog dialog;

    DialogDismissListener(ChatFileManagmentActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
