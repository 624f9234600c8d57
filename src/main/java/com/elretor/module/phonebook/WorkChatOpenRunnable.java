package com.elretor.module.phonebook;

import android.content.Intent;

import com.elretor.module.chat.ChatActivity;

/**
 * Opens the one-to-one chat with the employee the phone query found.
 */
class WorkChatOpenRunnable implements Runnable {
    final AddEmployeeActivity.WorkChatCallback callback;
    final int cid;
    final int uid;

    WorkChatOpenRunnable(AddEmployeeActivity.WorkChatCallback callback, int cid, int uid) {
        this.callback = callback;
        this.cid = cid;
        this.uid = uid;
    }

    @Override
    public void run() {
        Intent intent = new Intent(callback.activity, ChatActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("uid", uid);
        intent.putExtra("chatType", 1);
        callback.activity.startActivity(intent);
    }
}
