package com.elretor.module.web;

import com.elretor.common.profile.FeedbackAccountListener;

class FeedAccountCallback implements FeedbackAccountListener {
    final RecommendFeedListener a;
    FeedAccountCallback(RecommendFeedListener a) {
        this.a = a;
    }
    @Override
    public void onGetFeedAccount(int cid,int uid) {
        a.a.getMyUIHandler().post(new NavigateToChatTask(this, cid, uid));
    }

    @Override
    public void onFail(int code, String error) {
        a.a.HideWaitingDialog();
        a.a.getMyUIHandler().post(new FeedFailToast(this));
    }

    @Override
    public void onTimeOut() {
        a.a.HideWaitingDialog();
        a.a.getMyUIHandler().post(new FeedTimeoutToast(this));
    }
}
