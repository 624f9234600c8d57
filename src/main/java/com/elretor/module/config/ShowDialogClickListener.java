/*
 * Shows the activity's webDialog, which the open, copy and dismiss website listeners each cancel
 * when they run.
 */
package com.elretor.module.config;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    ShowDialogClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.webDialog.show();
    }
}
