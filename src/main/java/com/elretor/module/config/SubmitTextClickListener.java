/*
 * Reads webText at click time, passes it to the activity's openWebsite, then cancels webDialog.
 * Empty text is passed on unchanged, since nothing here checks it.
 */
package com.elretor.module.config;

import android.view.View;

class SubmitTextClickListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    SubmitTextClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void onClick(View view) {
        String website = this.activity.webText.getText().toString();
        this.activity.openWebsite(website);
        this.activity.webDialog.cancel();
    }
}
