/*
 * Back button handler that just finishes UserSettingCorpActivity, without setting a result.
 */
package com.elretor.module.config;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    BackClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
