/*
 * Confirm button of the exit dialog: it closes the dialog first, then finishes the edit screen
 * without calling submitCorpInfo.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

class EditCorpInfoDialogConfirmListener implements View.OnClickListener {
    final EditCorpInfoActivity activity;
    final ConfirmCancelDialog dialog;

    EditCorpInfoDialogConfirmListener(EditCorpInfoActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
        this.activity.finish();
    }
}
