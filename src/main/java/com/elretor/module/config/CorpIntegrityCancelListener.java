/*
 * Cancel button of the dialog built in CorpIntegrityDialogClickListener. It only cancels that
 * dialog and opens nothing, unlike the sure button, which opens CorpInfoIndustryActivity.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.view.ConfirmTitleDialog;

class CorpIntegrityCancelListener implements View.OnClickListener {
    final CorpIntegrityDialogClickListener listener;
    final ConfirmTitleDialog dialog;

    CorpIntegrityCancelListener(CorpIntegrityDialogClickListener corpIntegrityDialogClickListener, ConfirmTitleDialog confirmTitleDialog) {
        this.listener = corpIntegrityDialogClickListener;
        this.dialog = confirmTitleDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.cancel();
    }
}
