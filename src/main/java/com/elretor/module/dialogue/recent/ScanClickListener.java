/*
 * Handles the scan entry of the more menu: it reports a tracking event and opens the QR capture
 * screen.
 */
package com.elretor.module.dialogue.recent;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.config.qrcode.CaptureActivity;
import com.elretor.util.AppUtils;

class ScanClickListener implements View.OnClickListener {
   final MoreMenuClickListener owner;

    ScanClickListener(MoreMenuClickListener menuListener) {
        owner = menuListener;
    }
    @Override
    public void onClick(View view) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.scan_login_entrance_click));
        // Unlike the approval, group-chat, task and voice entries, this one does not dismiss the
        // popup before starting the activity.
        Intent intent = new Intent(owner.fragment.activity, CaptureActivity.class);
        owner.fragment.startActivity(intent);
    }
}
