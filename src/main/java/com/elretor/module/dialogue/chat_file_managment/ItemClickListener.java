/*
 * Handles a tap on a file row. In edit mode it toggles the row's checkbox, within the 10-item
 * limit. Otherwise it opens FilePreviewActivity with the message id, the chat type and, depending
 * on that type, either the user and corp ids or the group id.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.module.chat.MsgListItem;
import com.elretor.module.file.FilePreviewActivity;
import com.elretor.util.ToastUtil;

class ItemClickListener implements View.OnClickListener {
    final ChatFileAdapter adapter;
    final ChatFileAdapter.ItemViewHolder holder;
    final MsgListItem message;

    ItemClickListener(ChatFileAdapter adapter,
                      ChatFileAdapter.ItemViewHolder holder, MsgListItem message) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        //Edit mode
        if (adapter.editMode) {
            // setChecked fires CheckedChangeListener, which updates selectedMap and recomputes
            // canSelect.
            if (adapter.canSelect) {
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
            }
            //Once 10 are selected, only a selected item can be unchecked
            else if (adapter.selectedMap.get(message.getMsgId()) != null) {
                // With selection closed, an already selected row can still be unchecked. canSelect
                // is flipped first, and CheckedChangeListener then recomputes it from the new
                // count (10 becomes 9, so it reads true).
                adapter.canSelect = !adapter.canSelect;
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
            } else if (adapter.selectedMap.get(message.getMsgId()) == null) {
                // The selection is full and this row isn't in it, so only the limit toast appears.
                ToastUtil.showCustomToastDetailRes(adapter.context, R.string.chat_file_max_10, 0, false);
            }
        } else {
            //Enter file information
            Intent intent = new Intent();
            intent.setClass(adapter.context, FilePreviewActivity.class);
            intent.putExtra("clientMsgId", message.getMsgId());
            int chatType = message.getChatType();
            intent.putExtra("chatType", chatType);
            // Chat type 1 sends gid as aboutUid together with cid; any other type sends gid as
            // groupId.
            if (chatType == 1) {
                intent.putExtra("aboutUid", message.getGid());
                intent.putExtra("aboutCid", message.getCid());
            } else {
                intent.putExtra("groupId", message.getGid());
            }
            adapter.context.startActivity(intent);
        }
    }
}
