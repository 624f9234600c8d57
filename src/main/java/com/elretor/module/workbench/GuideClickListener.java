/*
 * Start button of the web guide dialog: it records a tracking event, opens WebGuideActivity on the
 * BBS page URL from server config, and then closes the dialog.
 */
package com.elretor.module.workbench;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.web.WebGuideActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;
import com.elretor.view.WebGuideDialog;

class GuideClickListener
        implements View.OnClickListener{

    final OpennewappActivity activity;

    final WebGuideDialog dialog;

    GuideClickListener(OpennewappActivity openapp, WebGuideDialog dialog){
        super();
        activity = openapp;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v){
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.announcement_guide_start_button));
        Intent mWebIntent = new Intent(activity, WebGuideActivity.class);
        // The key here is "webUrl", whereas the WebViewActivity launches in this package use
        // "url".
        mWebIntent.putExtra("webUrl", ServerConfig.getBbsPageUrl());
        activity.startActivity(mWebIntent);
        dialog.dismiss();
    }
}
