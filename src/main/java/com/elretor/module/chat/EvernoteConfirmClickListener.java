/*
 * Confirm handler for the note warning dialog built by SaveToEvernoteClickListener. It dismisses
 * that dialog, cancels the activity's request dialog and exports to Evernote with the given flag.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

class EvernoteConfirmClickListener implements View.OnClickListener {

    final SaveToEvernoteClickListener owner;
    final ConfirmCancelDialog dialog;
    /**
     * Set by the owner to whether any selected message has an order type other than 14, 15 or 16.
     */
    final boolean saveToEvernote;

    EvernoteConfirmClickListener(
            SaveToEvernoteClickListener owner, ConfirmCancelDialog dialog, boolean saveToEvernote) {
        this.owner = owner;
        this.dialog = dialog;
        this.saveToEvernote = saveToEvernote;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.activity.cancelRequestDialog();
        ChatActivity.exportToEvernote(
                owner.activity,
                saveToEvernote);
    }
}
