/*
 * Shows a dialog with the change_success message and an OK button. Pressing OK hands control to
 * ChangeSuccessConfirmListener, which dismisses the dialog and quits the corp. The cancel label is
 * passed through the constructor, while the message and sure text are set afterwards.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.view.ConfirmCancelDialog;

class ChangeCreatorSuccessRunnable implements Runnable {
    final UserSettingCorpActivity activity;

    ChangeCreatorSuccessRunnable(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void run() {
        ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(this.activity.mContext, this.activity.getResources().getString(R.string.cancel));
        confirmCancelDialog.setMessage(this.activity.getResources().getString(R.string.change_success));
        confirmCancelDialog.setSureText(this.activity.getResources().getString(R.string.ok));
        confirmCancelDialog.setSureClickListener(new ChangeSuccessConfirmListener(this, confirmCancelDialog));
        confirmCancelDialog.show();
    }
}
