/*
 * Reports a QR-code click event. Then, when corpInfo is set, it puts corpInfo into ObjectStore and
 * passes whatever store returns to QRCodeInfoActivity.start2 instead of the object itself.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.corp.ObjectStore;
import com.elretor.global.IMOApp;
import com.elretor.module.config.qrcode.QRCodeInfoActivity;
import com.elretor.util.AppUtils;

class QrCodeClickListener2 implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    QrCodeClickListener2(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void onClick(View view) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.organization_profile_qrcode_click));
        // When corpInfo is null the event is still reported, but no screen opens.
        if (this.activity.corpInfo != null) {
            QRCodeInfoActivity.start2(this.activity, ObjectStore.getInstance().store(this.activity.corpInfo));
        }
    }
}
