/*
 * Runs on the UI handler after a successful account lookup. It closes the waiting dialog and opens
 * ChatActivity for the returned cid and uid, with chatType fixed at 1.
 */
package com.elretor.module.web;

import android.content.Intent;
import android.os.Bundle;

import com.elretor.module.chat.ChatActivity;

class NavigateToChatTask implements Runnable {
    final FeedAccountCallback callback;
    final int cid;
    final int uid;
    NavigateToChatTask(FeedAccountCallback callback, int cid, int uid) {
        this.callback = callback;
        this.cid = cid;
        this.uid = uid;
    }
    public void run() {
        // On the success path the dialog shown by RecommendFeedListener is closed here, not in
        // FeedAccountCallback.
        callback.listener.activity.HideWaitingDialog();
        Bundle bundle = new Bundle();
        Intent intent = new Intent(callback.listener.activity.mContext, ChatActivity.class);
        bundle.putInt("cid", cid);
        bundle.putInt("uid", uid);
        bundle.putInt("chatType", 1);
        intent.putExtras(bundle);
        callback.listener.activity.startActivity(intent);
    }
}
