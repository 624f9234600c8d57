/*
 * Click handler that cancels the ConfirmCancelDialog it was built with.
 * WorkRingCancelClickListener sets it as that dialog's cancel-button listener.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

class DialogCancelListener implements View.OnClickListener {
    final WorkRingCancelClickListener item;
     final ConfirmCancelDialog dialog;

    DialogCancelListener(WorkRingCancelClickListener item, ConfirmCancelDialog dialog) {
        this.item = item;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.cancel();
    }
}
