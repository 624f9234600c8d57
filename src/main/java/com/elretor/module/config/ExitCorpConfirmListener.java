/*
 * OK handler of the exit confirmation. It dismisses the dialog, shows a please-wait waiting
 * dialog, and calls quitCorp on the activity held by the parent ExitCorpClickListener.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

class ExitCorpConfirmListener implements View.OnClickListener {
    final ExitCorpClickListener listener;
    final ConfirmCancelDialog confirmDialog;

    ExitCorpConfirmListener(ExitCorpClickListener exitCorpClickListener, ConfirmCancelDialog confirmCancelDialog) {
        this.listener = exitCorpClickListener;
        this.confirmDialog = confirmCancelDialog;
    }

    @Override
    public void onClick(View view) {
        this.confirmDialog.dismiss();
        this.listener.activity.ShowWaitingDialog("请稍等...");
        this.listener.activity.quitCorp();
    }
}
