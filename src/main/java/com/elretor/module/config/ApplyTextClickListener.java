/*
 * Copies the text webText shows at click time to the clipboard through the activity's
 * copyToClipboard, then cancels webDialog. This is the same text SubmitTextClickListener opens as
 * a website.
 */
package com.elretor.module.config;

import android.view.View;

class ApplyTextClickListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    ApplyTextClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void onClick(View view) {
        String website = this.activity.webText.getText().toString();
        this.activity.copyToClipboard(website);
        this.activity.webDialog.cancel();
    }
}
