/*
 * Opens the current user's PersonalDetailActivity from UserSettingFragment's header after logging
 * the systab_selfhead event. The launch bundle is rebuilt on each tap and stored in the fragment's
 * savedState. It carries the logged-in corp and user ids, the shown name, and a flag marking the
 * settings screen as the source.
 */
package com.elretor.module.config;

import android.os.Bundle;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;

class PersonalDetailClickListener implements View.OnClickListener {
    final UserSettingFragment fragment;

    PersonalDetailClickListener(UserSettingFragment userSettingFragment) {
        this.fragment = userSettingFragment;
    }

    @Override
    public void onClick(View view) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.systab_selfhead));
        this.fragment.savedState = new Bundle();
        this.fragment.savedState.putInt("cid", NetworkConstants.corpId);
        this.fragment.savedState.putInt("uid", NetworkConstants.userId);
        // userName is always put in the bundle, as an empty string when nameText shows nothing.
        if (this.fragment.nameText.getText().length() > 0) {
            this.fragment.savedState.putString("userName", this.fragment.nameText.getText().toString());
        } else {
            this.fragment.savedState.putString("userName", "");
        }
        this.fragment.savedState.putBoolean("isFromUserSettingActivity", true);
        PersonalDetailActivity.start(this.fragment.activity, this.fragment.savedState);
    }
}
