package com.elretor.module.web;

import android.content.Intent;

import com.elretor.R;
import com.elretor.common.webbridge.ShareCallback;
import com.elretor.module.shared.IMOShareActivity;

class RecommendShareListener implements ShareCallback {
    final WebRecommendActivity a;
    RecommendShareListener(WebRecommendActivity a) {
        this.a = a;
    }
    public void onShare(String data) {
        Intent intent = new Intent(a, IMOShareActivity.class);
        intent.putExtra("datas", a.parseCards(data));
        a.startActivity(intent);
        a.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);
    }
}
