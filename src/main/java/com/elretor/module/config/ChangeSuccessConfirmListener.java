/*
 * OK handler for the change_success dialog. It dismisses that dialog first, then shows a waiting
 * dialog and calls quitCorp on the activity reached through the runnable.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

class ChangeSuccessConfirmListener implements View.OnClickListener {
    final ChangeCreatorSuccessRunnable runnable;
    final ConfirmCancelDialog confirmDialog;

    ChangeSuccessConfirmListener(ChangeCreatorSuccessRunnable changeCreatorSuccessRunnable, ConfirmCancelDialog confirmCancelDialog) {
        this.runnable = changeCreatorSuccessRunnable;
        this.confirmDialog = confirmCancelDialog;
    }

    @Override
    public void onClick(View view) {
        this.confirmDialog.dismiss();
        // The waiting text is empty here, unlike the other quit paths, which pass a please-wait
        // text.
        this.runnable.activity.ShowWaitingDialog("");
        this.runnable.activity.quitCorp();
    }
}
