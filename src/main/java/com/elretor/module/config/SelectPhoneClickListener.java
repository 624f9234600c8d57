/*
 * Copies corpInfo's phone, not the text in telText, through copyToClipboard, then cancels
 * telDialog. corpInfo is read without a null check, so it must be set first.
 */
package com.elretor.module.config;

import android.view.View;

class SelectPhoneClickListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    SelectPhoneClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void onClick(View view) {
        String phone = this.activity.corpInfo.getPhone();
        this.activity.copyToClipboard(phone);
        this.activity.telDialog.cancel();
    }
}
