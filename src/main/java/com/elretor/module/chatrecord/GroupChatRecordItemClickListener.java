/*
 * Opens ChatActivity for the tapped search hit as a group chat (chatType 2). It passes the
 * activity's group id, sets the search flag, and passes the hit's startTime as clientMsgId. The
 * position is looked up directly in the result adapter.
 */
package com.elretor.module.chatrecord;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.common.CommonConfig;
import com.elretor.module.chat.ChatActivity;

class GroupChatRecordItemClickListener implements AdapterView.OnItemClickListener {
   final GroupChatRecordSearchBgActivity activity;

   GroupChatRecordItemClickListener(GroupChatRecordSearchBgActivity activity) {
      this.activity = activity;
   }

   @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      CommonConfig.TransferRecord chatRecord = activity.searchResultAdapter.getRecord(position);
      Intent intent = new Intent(activity, ChatActivity.class);
      intent.putExtra("group_id", activity.groupId);
      intent.putExtra("search", true);
      intent.putExtra("clientMsgId", chatRecord.startTime);
      intent.putExtra("chatType", 2);
      activity.startActivity(intent);
   }
}
