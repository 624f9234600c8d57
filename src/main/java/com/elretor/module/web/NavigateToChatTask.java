package com.elretor.module.web;

import android.content.Intent;
import android.os.Bundle;

import com.elretor.module.chat.ChatActivity;

class NavigateToChatTask implements Runnable {
    final FeedAccountCallback a;
    final int cid;
    final int uid;
    NavigateToChatTask(FeedAccountCallback a, int cid, int uid) {
        this.a = a;
        this.cid = cid;
        this.uid = uid;
    }
    public void run() {
        a.a.a.HideWaitingDialog();
        Bundle bundle = new Bundle();
        Intent intent = new Intent(a.a.a.mContext, ChatActivity.class);
        bundle.putInt("cid", cid);
        bundle.putInt("uid", uid);
        bundle.putInt("chatType", 1);
        intent.putExtras(bundle);
        a.a.a.startActivity(intent);
    }
}
