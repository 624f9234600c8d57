/*
 * OK handler of the exit confirm dialog for users without a password. It dismisses the dialog,
 * shows a waiting dialog and calls sendJoinRequest, which sends the exit-corp request; onExitCorp
 * then goes on to the join.
 */
package com.elretor.module.organize;

import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

class ExitConfirmClickListener implements View.OnClickListener {
    final ExitCorpClickListener exitListener;
    final ConfirmCancelDialog dialog;

    ExitConfirmClickListener(ExitCorpClickListener exitListener, ConfirmCancelDialog dialog) {
        this.exitListener = exitListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.exitListener.activity.ShowWaitingDialog("");
        this.exitListener.activity.sendJoinRequest();
    }
}
