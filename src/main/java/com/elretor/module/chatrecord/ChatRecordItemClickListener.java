/*
 * Opens ChatActivity for the tapped search hit as a one-to-one chat (chatType 1). It passes the
 * activity's cid and uid, sets the search flag, and passes the hit's startTime as clientMsgId.
 */
package com.elretor.module.chatrecord;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.common.CommonConfig;
import com.elretor.module.chat.ChatActivity;

class ChatRecordItemClickListener implements AdapterView.OnItemClickListener {
   final ChatRecordSearchBgActivity activity;

   ChatRecordItemClickListener(ChatRecordSearchBgActivity activity) {
      this.activity = activity;
   }

   @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      CommonConfig.TransferRecord chatRecord = activity.searchResultAdapter.getRecord(position);
      Intent intent = new Intent(activity, ChatActivity.class);
      intent.putExtra("cid", activity.chatId);
      intent.putExtra("uid", activity.uid);
      intent.putExtra("clientMsgId", chatRecord.startTime);
      intent.putExtra("search", true);
      intent.putExtra("chatType", 1);
      activity.startActivity(intent);
   }
}
