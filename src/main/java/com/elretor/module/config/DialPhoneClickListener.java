/*
 * Opens the dialer with the number shown in telText, then cancels telDialog. ACTION_DIAL only
 * fills in the number; the user still has to press call.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

class DialPhoneClickListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    DialPhoneClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void onClick(View view) {
        String phone = this.activity.telText.getText().toString();
        // An empty number skips the dialer, but the dialog is still cancelled below.
        if (!TextUtils.isEmpty(phone)) {
            this.activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone)));
        }
        this.activity.telDialog.cancel();
    }
}
