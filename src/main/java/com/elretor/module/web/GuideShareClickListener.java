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
    final WebGuideActivity a;
    GuideShareClickListener(WebGuideActivity a) {
        this.a = a;
    }
    public void onClick(View view) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.banner_details_click));
        Intent intent = new Intent(a, IMOShareActivity.class);
        intent.putExtra("datas", ShareItemFactory.createShareListWithSmsItem(a.webView.getTitle(), a.url, a.url, ""));
        a.startActivity(intent);
        a.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);
    }
}
