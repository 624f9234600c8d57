/*
 * Click handler bound to one list row that opens a chat screen for the contact whose cid and uid
 * were captured at construction. It logs both ids before starting the chat.
 */
package com.elretor.module.phonebook;

import android.content.Intent;
import android.view.View;

import com.elretor.module.chat.ChatActivity;
import com.elretor.util.AppLog;

class ChatOnClickListener implements View.OnClickListener {
    final AddContactListAdapter adapter;
    final int cid;
    final int uid;

    ChatOnClickListener(AddContactListAdapter adapter, int cid, int uid) {
        this.adapter = adapter;
        this.cid = cid;
        this.uid = uid;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ChatActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("uid", uid);
        AppLog.logError(adapter.tag, "Cid=" + cid + ",uid=" + uid);
        // chatType is fixed at 1, the same value the direct-chat button in this package passes.
        intent.putExtra("chatType", 1);
        adapter.context.startActivity(intent);
    }
}
