/*
 * Click handler that opens a chat screen and closes the current one. The target activity comes
 * from rid and the extras come from chatType.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class ChatEntryClickListener implements View.OnClickListener {
    final String rid;
    final int chatType;
    final int id;
    final ChatActivity activity;

    ChatEntryClickListener(ChatActivity chatActivity, String rid, int chatType, int id) {
        this.activity = chatActivity;
        this.rid = rid;
        this.chatType = chatType;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        // rid为空时打开聊天界面，否则打开工作圈界面
        Intent intent = new Intent();
        if(TextUtils.isEmpty(rid)){
            intent.setClass(activity,ChatActivity.class);
        }else{
            intent.setClass(activity, ChatMeetActivity.class);
            intent.putExtra("rid", rid);
            intent.putExtra("is_open", -1);
        }

        // Input chatType 3 becomes extra chatType 2 with id sent as group_id. Input 5 becomes
        // chatType 3 with id sent as session_id. Any other value is itself sent as cid, with id as
        // uid and chatType 1.
        if(chatType == 3){
            intent.putExtra("group_id", id);
            intent.putExtra("chatType", 2);
        }else if(chatType == 5){
            intent.putExtra("session_id", id);
            intent.putExtra("chatType", 3);
        }else{
            intent.putExtra("cid", chatType);
            intent.putExtra("uid", id);
            intent.putExtra("chatType", 1);
        }
        activity.startActivity(intent);
        // Finishing after startActivity replaces this screen instead of stacking a second chat on
        // top of it.
        activity.finish();
    }
}
