/*
 * Cancels telDialog and does nothing else. The dial, copy and add-contact handlers also cancel
 * this same dialog after their own work.
 */
package com.elretor.module.config;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    DismissDialogClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.telDialog.cancel();
    }
}
