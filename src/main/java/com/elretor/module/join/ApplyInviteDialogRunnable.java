/*
 * Shows the invite confirmation dialog. It builds a confirm/cancel dialog labelled with the
 * cancel, change_success and ok strings. Its confirm button is handled by an
 * InviteConfirmClickListener that receives both this runnable and the dialog.
 */
package com.elretor.module.join;

import android.content.Context;

import com.elretor.R;
import com.elretor.view.ConfirmCancelDialog;

class ApplyInviteDialogRunnable implements Runnable {
    final ApplyInviteActivity activity;
    ApplyInviteDialogRunnable(ApplyInviteActivity activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        ConfirmCancelDialog dialog = new ConfirmCancelDialog((Context) activity.activityRef.get(),activity.getResources().getString(R.string.cancel));
        dialog.setMessage(activity.getResources().getString(R.string.change_success));
        dialog.setSureText(activity.getResources().getString(R.string.ok));
        dialog.setSureClickListener(new InviteConfirmClickListener(this,dialog));
        dialog.show();

    }
}
