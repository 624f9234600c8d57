/*
 * Handles a tap on a task message row. In selection mode the tap only toggles the row's check box.
 * Otherwise it reports a taskdetail_open_from_chat event and opens TaskDetailsInfoActivity,
 * passing the message's task id as taskId.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.templus.ui.TaskDetailsInfoActivity;

class TaskDetailClickListener implements View.OnClickListener
{
    final MsgListAdapter      adapter;
    final MsgListAdapter.TaskViewHolder holder;
    final ChatMessage         message;

    TaskDetailClickListener(MsgListAdapter adapter, MsgListAdapter.TaskViewHolder holder, ChatMessage message) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (adapter.isSelectionMode()) {
            adapter.toggleSelection(holder.checkBox, message);
            return;
        } else {
            Intent inte = new Intent(adapter.context, TaskDetailsInfoActivity.class);
            inte.putExtra("taskId", message.getTaskMsg().getTaskId());
            IMOApp.getInstance().reportEvent("client_event", "taskdetail_open_from_chat");
            adapter.context.startActivity(inte);
        }
    }

}
