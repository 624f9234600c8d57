/*
 * Opens the chat screen in search mode at the tapped search result.
 */
package com.elretor.module.chatrecord;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.common.CommonConfig;
import com.elretor.module.chat.ChatActivity;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final SessionChatRecordSearchBgActivity activity;

    SearchResultClickListener(SessionChatRecordSearchBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        CommonConfig.TransferRecord record = activity.searchAdapter.getRecord(position);
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("session_id", activity.groupId);
        intent.putExtra("search", true);
        // The record's startTime goes out as clientMsgId, next to the activity's groupId as
        // session_id; chatType is fixed at 3 for every result.
        intent.putExtra("clientMsgId", record.startTime);
        intent.putExtra("chatType", 3);
        activity.startActivity(intent);
    }
}
