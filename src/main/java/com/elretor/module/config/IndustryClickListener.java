/*
 * Opens CorpInfoIndustryActivity only while FeatureFlags.isFeature2Enabled() is false. When the
 * flag is on the click does nothing, the same gate CorpIntegrityDialogClickListener uses.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.appconfig.FeatureFlags;

class IndustryClickListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    IndustryClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void onClick(View view) {
        if (!FeatureFlags.isFeature2Enabled()) {
            Intent intent = new Intent(this.activity, CorpInfoIndustryActivity.class);
            this.activity.startActivity(intent);
        }
    }
}
