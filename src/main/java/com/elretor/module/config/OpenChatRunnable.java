/*
 * Runs on the fragment's handler once the feedback account is known. It hides the waiting dialog,
 * then opens ChatActivity with a Bundle holding the cid and uid from FeedAccountCallback and a
 * chatType of 1.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.os.Bundle;

import com.elretor.module.chat.ChatActivity;

class OpenChatRunnable implements Runnable {
    final FeedAccountCallback callback;
    final int cid;
    final int uid;

    OpenChatRunnable(FeedAccountCallback feedAccountCallback, int cid, int uid) {
        this.callback = feedAccountCallback;
        this.cid = cid;
        this.uid = uid;
    }

    @Override
    public void run() {
        this.callback.listener.fragment.HideWaitingDialog();
        Bundle bundle = new Bundle();
        // The intent is built against the fragment's activity field, but it is started through the
        // fragment itself.
        Intent intent = new Intent(this.callback.listener.fragment.activity, ChatActivity.class);
        bundle.putInt("cid", this.cid);
        bundle.putInt("uid", this.uid);
        bundle.putInt("chatType", 1);
        intent.putExtras(bundle);
        this.callback.listener.fragment.startActivity(intent);
    }
}
