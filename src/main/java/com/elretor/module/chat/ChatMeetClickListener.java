/*
 * Opens a work meeting when a chat message is tapped. The meeting record is looked up in
 * ChatDataManager by the message's room id, and the current user must be allowed in: either the
 * meeting is open or the user is one of the message's receivers. Status then picks the route.
 * Status 1 opens the detail screen; status 0 opens ChatMeetActivity with the chat identity, room,
 * openness, receivers and sender ids from the stored record. A missing room id, a missing record
 * or any other status does nothing.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elretor.database.ChatDataManager;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.module.workmeeting.WorkMeetingDetailActivity;
import com.elretor.network.conn.NetworkConstants;

import java.util.ArrayList;
import java.util.List;

class ChatMeetClickListener implements android.view.View.OnClickListener
{
    final MsgListAdapter adapter;
    final ChatMessage      message;

    ChatMeetClickListener(MsgListAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        String roomId = message.getWorkMeetingMsg().getRoomId();
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        WorkRingRecentItem item = ChatDataManager.getInstance().getWorkRingItem(roomId);
        if (item == null) {
            return;
        }
        boolean hasInside = false;
        List<Integer> receiversUid = message.getWorkMeetingMsg().getReceivers();
        // Open type 0 lets any user in; otherwise the current uid from NetworkConstants must
        // appear in the message's receiver list, and the whole list is scanned even after a match.
        if (item.getOpenType() == 0) {
            hasInside = true;
        } else {
            for (Integer integer : receiversUid) {
                if (integer == NetworkConstants.uid) {
                    hasInside = true;
                }
            }
        }
        if (item != null && hasInside && (item.getWmStatus() == 0 || item.getWmStatus() == 1)) {
            if (1 == item.getWmStatus()) {
                Intent intent = new Intent(adapter.context, WorkMeetingDetailActivity.class);
                intent.putExtra("meeting", item);
                adapter.context.startActivity(intent);
            } else {
                Intent intent = new Intent(adapter.context, ChatMeetActivity.class);
                intent.putExtra("chatType", message.getChatType());
                // The conversation key depends on chat type: type 1 passes the peer uid and cid,
                // type 2 passes the gid as group_id, and type 3 passes the same gid as session_id;
                // other types pass only chatType.
                switch (message.getChatType()) {
                    case 1:
                        intent.putExtra("uid", message.getUid());
                        intent.putExtra("cid", message.getCid());
                        break;
                    case 2:
                        intent.putExtra("group_id", message.getGid());
                        break;
                    case 3:
                        intent.putExtra("session_id", message.getGid());
                        break;
                }
                intent.putExtra("rid", roomId);
                intent.putExtra("is_open", message.getWorkMeetingMsg().getOpenType());
                // The receivers are copied into an ArrayList, a Serializable type that putExtra
                // accepts, because the List interface itself does not match that overload.
                ArrayList<Integer> receivers = new ArrayList<>();
                receivers.addAll(receiversUid);
                intent.putExtra("receive_uids", receivers);

                // The record is fetched again to get the sender ids; if this lookup returns null,
                // the senderUid and senderCid extras are left out.
                WorkRingRecentItem ringItem = ChatDataManager.getInstance().getWorkRingItem(roomId);
                if (ringItem != null) {
                    intent.putExtra("senderUid", ringItem.getSenderUid());
                    intent.putExtra("senderCid", ringItem.getSenderCid());
                }

                adapter.context.startActivity(intent);
            }
        }
    }
}
