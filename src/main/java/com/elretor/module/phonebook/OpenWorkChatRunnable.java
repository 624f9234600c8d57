package com.elretor.module.phonebook;

import android.content.Intent;

import com.elretor.module.chat.ChatActivity;

/**
 * Opens the one-to-one chat with the user the phone query found.
 */
class OpenWorkChatRunnable implements Runnable {
    final UnAddedContactsFragment.WorkChatCallback callback;
    final int cid;
    final int uid;

    OpenWorkChatRunnable(UnAddedContactsFragment.WorkChatCallback callback, int cid, int uid) {
        this.callback = callback;
        this.cid = cid;
        this.uid = uid;
    }

    @Override
    public void run() {
        Intent intent = new Intent(callback.fragment.getActivity(), ChatActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("uid", uid);
        intent.putExtra("chatType", 1);
        callback.fragment.getActivity().startActivity(intent);
    }
}
