/*
 * Receives the feedback-account lookup started by CustomerServiceItemClickListener. On success it
 * posts OpenChatRunnable with the returned cid and uid to the fragment's handler. On failure or
 * timeout it hides the waiting dialog at once, then posts a runnable that shows a fetch-failed
 * message or an error toast.
 */
package com.elretor.module.config;

import com.elretor.common.profile.FeedbackAccountListener;

class FeedAccountCallback implements FeedbackAccountListener {
    final CustomerServiceItemClickListener listener;

    FeedAccountCallback(CustomerServiceItemClickListener customerServiceItemClickListener) {
        this.listener = customerServiceItemClickListener;
    }

    @Override
    public void onGetFeedAccount(int cid, int uid) {
        this.listener.fragment.getHandler().post(new OpenChatRunnable(this, cid, uid));
    }

    @Override
    public void onFail(int errorCode, String message) {
        this.listener.fragment.HideWaitingDialog();
        this.listener.fragment.getHandler().post(new ShowFetchFailedRunnable(this));
    }

    @Override
    public void onTimeOut() {
        this.listener.fragment.HideWaitingDialog();
        this.listener.fragment.getHandler().post(new ShowErrorToastRunnable(this));
    }
}
