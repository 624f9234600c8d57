/*
 * Last confirmation on the exit-before-create path for users whose LoginCache is not secure. It
 * dismisses the second dialog, shows a please-wait dialog, then calls quitCorp on the activity two
 * listeners up the chain.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

class CreateCorpExitFinalListener implements View.OnClickListener {
    final CreateCorpExitConfirmListener listener;
    final ConfirmCancelDialog confirmDialog2;

    CreateCorpExitFinalListener(CreateCorpExitConfirmListener createCorpExitConfirmListener, ConfirmCancelDialog confirmCancelDialog) {
        this.listener = createCorpExitConfirmListener;
        this.confirmDialog2 = confirmCancelDialog;
    }

    @Override
    public void onClick(View view) {
        this.confirmDialog2.dismiss();
        this.listener.listener.activity.ShowWaitingDialog("请稍等...");
        this.listener.listener.activity.quitCorp();
    }
}
