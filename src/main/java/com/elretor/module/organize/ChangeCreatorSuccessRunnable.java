/*
 * Runs on the UI thread after a creator change returns 0. It shows a cancel/OK dialog with the
 * change_success message, and its OK button is handled by ChangeCreatorConfirmClickListener, which
 * sends the join request.
 */
package com.elretor.module.organize;

import com.elretor.R;
import com.elretor.view.ConfirmCancelDialog;

class ChangeCreatorSuccessRunnable implements Runnable {
    final QrCodeJoinOrganizeActivity activity;

    ChangeCreatorSuccessRunnable(QrCodeJoinOrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!this.activity.isFinishing()) {
            ConfirmCancelDialog exitConfirmDialog = new ConfirmCancelDialog(this.activity.mContext, this.activity.getResources().getString(R.string.cancel));
            exitConfirmDialog.setMessage(this.activity.getResources().getString(R.string.change_success));
            exitConfirmDialog.setSureText(this.activity.getResources().getString(R.string.ok));
            // The listener gets this runnable, not the activity, and reaches the activity through
            // the activity field.
            exitConfirmDialog.setSureClickListener(new ChangeCreatorConfirmClickListener(this, exitConfirmDialog));
            exitConfirmDialog.show();
        }
    }
}
