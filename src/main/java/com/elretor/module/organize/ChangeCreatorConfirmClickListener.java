/*
 * Handles the OK button of the dialog shown after a successful creator change: it closes that
 * dialog, shows a waiting dialog, and sends the join request through the activity held by the
 * success runnable.
 */
package com.elretor.module.organize;

import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

class ChangeCreatorConfirmClickListener implements View.OnClickListener {
    final ChangeCreatorSuccessRunnable successRunnable;
    final ConfirmCancelDialog dialog;

    ChangeCreatorConfirmClickListener(ChangeCreatorSuccessRunnable successRunnable, ConfirmCancelDialog dialog) {
        this.successRunnable = successRunnable;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.successRunnable.activity.ShowWaitingDialog("");
        this.successRunnable.activity.requestJoin();
    }
}
