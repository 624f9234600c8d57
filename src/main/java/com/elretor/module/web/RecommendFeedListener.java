package com.elretor.module.web;

import com.elretor.common.webbridge.ServiceNoCallback;
import com.elretor.global.IMOApp;

class RecommendFeedListener implements ServiceNoCallback {
    final WebRecommendActivity a;
    RecommendFeedListener(WebRecommendActivity a) {
        this.a = a;
    }
    @Override
    public void onServiceNo()  {
        a.ShowWaitingDialog("正在连接客服请稍后...");
        IMOApp.getInstance().getUserManager().getFeedAccount(new FeedAccountCallback(this));
    }
}
