/*
 * Cancel button of the confirm dialog: it closes only the dialog and leaves the company edit
 * screen open, so the typed values stay in the form.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

class EditCorpInfoDialogCancelListener implements View.OnClickListener {
    final EditCorpInfoActivity activity;
    final ConfirmCancelDialog dialog;

    EditCorpInfoDialogCancelListener(EditCorpInfoActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
    }
}
