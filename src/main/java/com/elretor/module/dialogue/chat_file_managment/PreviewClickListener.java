/*
 * Handles a tap on a row's file icon by opening FilePreviewActivity, but only in edit mode, where
 * a row tap toggles selection instead of previewing. It sends the same extras as
 * ItemClickListener: clientMsgId and chatType, plus aboutUid and aboutCid from gid and cid for
 * chat type 1, or groupId otherwise.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.content.Intent;
import android.view.View;

import com.elretor.module.chat.MsgListItem;
import com.elretor.module.file.FilePreviewActivity;

/**
 * 查看文件详情
 */
class PreviewClickListener implements View.OnClickListener {
    final ChatFileAdapter adapter;
    final MsgListItem message;

    PreviewClickListener(ChatFileAdapter adapter, MsgListItem message) {
        this.adapter = adapter;
        this.message = message;
    }

    public void onClick(View view) {
        // Outside edit mode this listener does nothing, yet it still takes the tap on the icon.
        if (adapter.editMode) {
            Intent intent = new Intent();
            intent.setClass(adapter.context, FilePreviewActivity.class);
            intent.putExtra("clientMsgId", message.getMsgId());
            int chatType = message.getChatType();
            intent.putExtra("chatType", chatType);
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
