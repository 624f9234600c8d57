/*
 * Cancels the activity's creatorDialog, which ExitCorpErrorRunnable shows for error 21 and
 * SelectContactClickListener also cancels before opening the contact picker.
 */
package com.elretor.module.config;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    CancelDialogClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.creatorDialog.cancel();
    }
}
