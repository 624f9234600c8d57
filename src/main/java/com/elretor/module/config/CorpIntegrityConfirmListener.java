/*
 * Sure button of the integrity intro dialog. It opens CorpInfoIndustryActivity from the activity
 * held by the parent CorpIntegrityDialogClickListener, then cancels the dialog. This class keeps
 * no activity of its own, so every activity call goes through the parent listener.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.view.ConfirmTitleDialog;

class CorpIntegrityConfirmListener implements View.OnClickListener {
    final CorpIntegrityDialogClickListener listener;
    final ConfirmTitleDialog dialog;

    CorpIntegrityConfirmListener(CorpIntegrityDialogClickListener corpIntegrityDialogClickListener, ConfirmTitleDialog confirmTitleDialog) {
        this.listener = corpIntegrityDialogClickListener;
        this.dialog = confirmTitleDialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.listener.activity, CorpInfoIndustryActivity.class);
        this.listener.activity.startActivity(intent);
        this.dialog.cancel();
    }
}
