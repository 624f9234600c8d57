/*
 * Cancels webDialog without acting on the website. The copy and open handlers cancel the same
 * dialog after their own step.
 */
package com.elretor.module.config;

import android.view.View;

class DismissSecondDialogClickListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    DismissSecondDialogClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.webDialog.cancel();
    }
}
