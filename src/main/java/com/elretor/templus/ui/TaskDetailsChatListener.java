/*
 * Opens a one-to-one chat with the task's creator. A creator uid of 0 does nothing. The service
 * account opens its fixed cid and uid without a modify check. Any other creator needs
 * checkCanModify(false) to pass; an analytics event is then reported and the chat opens with the
 * creator's cid and uid.
 */
package com.elretor.templus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.network.conn.NetworkConstants;

class TaskDetailsChatListener implements View.OnClickListener {
    final TaskDetailsInfoActivity activity;

    TaskDetailsChatListener(TaskDetailsInfoActivity taskDetailsInfoActivity) {
        activity = taskDetailsInfoActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.task.getCreatorUid() == 0) {
            return;
        }
        // Both branches send chatType 1 and finishState 101; here they go into a Bundle copied by
        // putExtras, while the other branch puts them straight on the intent.
        if (activity.task.getCreatorUid() == NetworkConstants.serviceUid) {
            Bundle bundle = new Bundle();
            bundle.putInt("cid", NetworkConstants.serviceCid);
            bundle.putInt("uid", NetworkConstants.serviceUid);
            Intent intent = new Intent(activity.mContext, ChatActivity.class);
            intent.putExtra("finishState", 101);
            bundle.putInt("chatType", 1);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (activity.checkCanModify(false)) {
            IMOApp.getInstance().reportEvent("client_event", "task_open_chat_to_creator");
            Intent intent = new Intent(activity, ChatActivity.class);
            intent.putExtra("chatType", 1);
            intent.putExtra("cid", activity.task.getCreatorCid());
            intent.putExtra("uid", activity.task.getCreatorUid());
            intent.putExtra("finishState", 101);
            activity.startActivity(intent);
        }
    }
}
