/*
 * Handles the confirm button of the cancel-join dialog. It sends a CancelUserJoinGroupRequest for
 * the stored chat and user ids, with JoinGroupCallback as the listener, and then closes the dialog
 * at once without waiting for the reply.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.common.group.CancelUserJoinGroupRequest;
import com.elretor.view.CancelGroupDialog;

class JoinGroupClickListener implements android.view.View.OnClickListener
{
    final MsgListAdapter adapter;
    final int      chatId;
    final int      userId;
    final CancelGroupDialog dialog;

    JoinGroupClickListener(MsgListAdapter adapter, int chatId, int userId, CancelGroupDialog dialog) {
        this.adapter = adapter;
        this.chatId = chatId;
        this.userId = userId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CancelUserJoinGroupRequest request = new CancelUserJoinGroupRequest();
        request.setListener(new JoinGroupCallback(this));
        // Session type 2 maps to login type 1, and any other session type maps to 2; both casts
        // require the adapter's context to be a ChatActivity.
        int loginType = ((ChatActivity) adapter.context).getSessionType() == 2 ? 1 : 2;
        request.requestCancel(chatId, userId, ((ChatActivity) adapter.context).getGroupId(), loginType);
        dialog.dismiss();
    }
}
