/*
 * Called when the page asks the JavaScript bridge to share. It turns the page's JSON string into a
 * share list through WebRecommendActivity.parseCards, then opens IMOShareActivity with that list
 * and a fade transition.
 */
package com.elretor.module.web;

import android.content.Intent;

import com.elretor.R;
import com.elretor.common.webbridge.ShareCallback;
import com.elretor.module.shared.IMOShareActivity;

class RecommendShareListener implements ShareCallback {
    final WebRecommendActivity activity;
    RecommendShareListener(WebRecommendActivity activity) {
        this.activity = activity;
    }
    public void onShare(String data) {
        Intent intent = new Intent(activity, IMOShareActivity.class);
        intent.putExtra("datas", activity.parseCards(data));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);
    }
}
