/*
 * Share button of WebGuideActivity. It reports a click event, then opens IMOShareActivity with a
 * share list built from the page title and the URL the activity was started with, not the page now
 * shown.
 */
package com.elretor.module.web;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.shared.IMOShareActivity;
import com.elretor.module.shared.ShareItemFactory;
import com.elretor.util.AppUtils;

class GuideShareClickListener implements View.OnClickListener {
    final WebGuideActivity activity;
    GuideShareClickListener(WebGuideActivity activity) {
        this.activity = activity;
    }
    public void onClick(View view) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.banner_details_click));
        Intent intent = new Intent(activity, IMOShareActivity.class);
        // The starting URL fills both URL arguments, and the last argument is an empty string.
        intent.putExtra("datas", ShareItemFactory.createShareListWithSmsItem(activity.webView.getTitle(), activity.url, activity.url, ""));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);
    }
}
