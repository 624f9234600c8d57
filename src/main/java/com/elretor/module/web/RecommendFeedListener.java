/*
 * Called when the page asks the JavaScript bridge for customer service. It shows a waiting dialog,
 * then starts the account lookup whose result FeedAccountCallback handles.
 */
package com.elretor.module.web;

import com.elretor.common.webbridge.ServiceNoCallback;
import com.elretor.global.IMOApp;

class RecommendFeedListener implements ServiceNoCallback {
    final WebRecommendActivity activity;
    RecommendFeedListener(WebRecommendActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onServiceNo()  {
        activity.ShowWaitingDialog("正在连接客服请稍后...");
        IMOApp.getInstance().getUserManager().getFeedAccount(new FeedAccountCallback(this));
    }
}
