/*
 * Settings-item handler that opens the QR code screen for the user shown on the personal-detail
 * screen.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.corp.ObjectStore;
import com.elretor.global.IMOApp;
import com.elretor.module.config.qrcode.QRCodeInfoActivity;
import com.elretor.util.AppUtils;
import com.elretor.view.SettingItemView;

class QrCodeClickListener implements SettingItemView.SettingItemClickListener {
    final PersonalDetailActivity activity;

    QrCodeClickListener(PersonalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSettingItemClick(View v) {
        // Nothing happens until userInfo is loaded; a null user opens no screen and reports no
        // event.
        if (this.activity.userInfo != null) {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.my_profile_qrcode_click));
            // userInfo goes into the shared object store, and the String that store returns is
            // passed to the QR screen instead of the object itself.
            String contactList = ObjectStore.getInstance().store(this.activity.userInfo);
            QRCodeInfoActivity.start2(this.activity, contactList);
        }
    }
}
