/*
 * Opens CheckApplyActivity with a plain intent that has no extras and no request code, so nothing
 * comes back to UserSettingCorpActivity.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.module.join.CheckApplyActivity;

class CheckApplyClickListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    CheckApplyClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, CheckApplyActivity.class));
    }
}
