/*
 * Opens a one-to-one chat with a fixed user id from a search result.
 */
package com.elretor.module.phonebook;

import android.content.Intent;
import android.view.View;

import com.elretor.module.chat.ChatActivity;

class SearchResultChatClickListener implements View.OnClickListener {
    final SearchContactByPhoneNumberActivity activity;
    final int userId;

    SearchResultChatClickListener(SearchContactByPhoneNumberActivity activity, int userId) {
        this.activity = activity;
        this.userId = userId;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.activity, ChatActivity.class);
        intent.putExtra("uid", this.userId);
        // 2147483647 is Integer.MAX_VALUE, passed as the cid; chatType 1 is the same value the
        // search result listener uses for a chat.
        intent.putExtra("cid", 2147483647);
        intent.putExtra("chatType", 1);
        this.activity.startActivity(intent);
    }
}
