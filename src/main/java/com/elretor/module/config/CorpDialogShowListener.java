/*
 * Click handler that shows the corporate settings screen's tel dialog, which the activity must
 * create before any click arrives.
 */
package com.elretor.module.config;

import android.view.View;

class CorpDialogShowListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    CorpDialogShowListener(UserSettingCorpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        this.activity.telDialog.show();
    }
}
