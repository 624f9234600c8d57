/*
 * Handles the start button of the web guide dialog on the recent-contact screen: it reports a
 * tracking event, opens the guide page whose URL comes from the server configuration, then
 * dismisses the dialog.
 */
package com.elretor.module.dialogue.recent;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.web.WebGuideActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;
import com.elretor.view.WebGuideDialog;

class BannerGuideClickListener implements View.OnClickListener {
   final RecentContactFragment fragment;
    /**
     * The dialog this button belongs to; it is dismissed only after the guide activity has been
     * started.
     */
    final  WebGuideDialog dialog;

    BannerGuideClickListener(RecentContactFragment recentFragment, WebGuideDialog webDialog) {
        fragment = recentFragment;
        dialog = webDialog;
    }
    @Override
    public void onClick(View v) {
        IMOApp.getInstance().reportEvent("client_event",AppUtils.getEnumName(CommonConfig.TrackEvent.meeting_and_bell_guide_start_button));
        Intent intent = new Intent(fragment.activity, WebGuideActivity.class);
        intent.putExtra("webUrl", ServerConfig.getWorkRingPageUrl());
        fragment.startActivity(intent);
        dialog.dismiss();
    }
}
