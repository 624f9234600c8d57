/*
 * Click handler for the corporate settings screen that opens the invitation-application screen,
 * using the settings activity as both the Intent's context and the caller of startActivity.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.module.join.ApplyInviteActivity;

class ApplyInviteClickListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    ApplyInviteClickListener(UserSettingCorpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(this.activity, ApplyInviteActivity.class);
        this.activity.startActivity(intent);
    }
}
