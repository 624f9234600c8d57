/*
 * Receives the result of the customer-service account lookup that RecommendFeedListener starts
 * while a waiting dialog is up. On success it posts NavigateToChatTask to the UI handler, and that
 * task closes the dialog itself. On failure or timeout it closes the dialog at once and posts a
 * toast.
 */
package com.elretor.module.web;

import com.elretor.common.profile.FeedbackAccountListener;

class FeedAccountCallback implements FeedbackAccountListener {
    final RecommendFeedListener listener;
    FeedAccountCallback(RecommendFeedListener listener) {
        this.listener = listener;
    }
    @Override
    public void onGetFeedAccount(int cid,int uid) {
        listener.activity.getMyUIHandler().post(new NavigateToChatTask(this, cid, uid));
    }

    @Override
    public void onFail(int code, String error) {
        listener.activity.HideWaitingDialog();
        listener.activity.getMyUIHandler().post(new FeedFailToast(this));
    }

    @Override
    public void onTimeOut() {
        listener.activity.HideWaitingDialog();
        listener.activity.getMyUIHandler().post(new FeedTimeoutToast(this));
    }
}
