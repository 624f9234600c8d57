/*
 * Opens EditCorpInfoActivity for a result under request code 5, which keeps its return apart from
 * codes 1 and 2 used by the exit and contact-picker paths. It also reports a click-tracking event.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class EditCorpInfoClickListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    EditCorpInfoClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivityForResult(new Intent(this.activity, EditCorpInfoActivity.class), 5);
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.organization_profile_edit_click));
    }
}
