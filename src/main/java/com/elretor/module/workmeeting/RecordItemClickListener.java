/*
 * Opens the right screen when a row in the work meeting record list is tapped, then clears that
 * row's pending markers. Meetings with status 1 or 2 open the meeting detail. Status 0 opens the
 * meeting chat. Type 1 rings open ring detail. Every other row opens the normal chat at its
 * message. Missed flags are cleared through the WorkMeetingManager. Rows whose last message status
 * is non-zero are then removed from the manager and deleted, with the adapter refreshed when the
 * local fields change.
 */
package com.elretor.module.workmeeting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.common.CommonConfig;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.ChatMeetActivity;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.util.AppUtils;

import java.util.ArrayList;

/**
 * Description : 点击工作会议record
 */
class RecordItemClickListener implements AdapterView.OnItemClickListener {
    final WorkMeetingRecodeActivity activity;

    RecordItemClickListener(WorkMeetingRecodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(((CommonConfig.TrackEvent) null)
                .work_chat_meeting_and_bell_message_information_belling_history_click));

        WorkRingRecentItem item = activity.adapter.getRecentItem(position);
        // Only a type 0 meeting with status 0, 1 or 2 is handled here; a type 1 ring goes to
        // ring detail.
        if (item.getType() == 0 && (item.getWmStatus() == 0 || item.getWmStatus() == 1 || item.getWmStatus() == 2)) {
            if (item.getWmStatus() != 0) {
                Intent intent = new Intent(activity, WorkMeetingDetailActivity.class);
                intent.putExtra("meeting", item);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, ChatMeetActivity.class);
                intent.putExtra("chatType", item.getChatType());
                // Chat type 2 targets a group id, 1 targets a user with cid Integer.MAX_VALUE, and
                // 3 targets a session id. Any other chat type adds no target extra.
                switch (item.getChatType()) {
                    case 2:
                        intent.putExtra("group_id", item.getChatId());
                        break;
                    case 1:
                        intent.putExtra("uid", item.getChatId());
                        intent.putExtra("cid", Integer.MAX_VALUE);
                        break;
                    case 3:
                        intent.putExtra("session_id", item.getChatId());
                        break;
                }

                intent.putExtra("rid", item.getRid());

                // When storage has no row for this ring id, the sender extras are left out of the
                // intent.
                WorkRingRecentItem original = ChatDataManager.getInstance().getRingItem(item.getRid());//重新取出创建者id
                if(null != original) {
                    intent.putExtra("senderUid", original.getSenderUid());
                    intent.putExtra("senderCid", original.getSenderCid());
                }

                intent.putExtra("is_open", item.getOpenType());
                // The receivers are copied into an ArrayList because Intent.putExtra accepts an
                // ArrayList as a Serializable but not a plain List. A null list becomes an empty
                // one.
                ArrayList<Integer> receiveUids = new ArrayList<>(item.getReceiversUid() == null ? 0 : item.getReceiversUid().size());
                if (item.getReceiversUid() != null)
                    receiveUids.addAll(item.getReceiversUid());
                if (item.getIsMissing() == 1) {
                    // The local row is marked not missing only if the manager reports the update
                    // succeeded. markRingDone runs either way.
                    if (IMOApp.getInstance().getWorkMeetingManager().updateRingStatus(item.getRid(), 0)) {
                        item.setIsMissing(0);//将本地的缓存也同步一下
                        activity.adapter.notifyDataSetChanged();
                    }
                    IMOApp.getInstance().getWorkMeetingManager().markRingDone(item.getRid());
                }
                intent.putExtra("receive_uids", receiveUids);
                activity.startActivity(intent);
            }
        } else if (item.getType() == 1) {
            Intent intent = new Intent(activity, WorkRingDetailActivity.class);
            intent.putExtra("ring", item);
            activity.startActivity(intent);
        } else {
            // Reached by a type 0 row whose status is not 0, 1 or 2, and by any type other than 0
            // or 1.
            Intent intent = new Intent(activity, ChatActivity.class);
            intent.putExtra("chatType", item.getChatType());
            switch (item.getChatType()) {
                case 2:
                    intent.putExtra("group_id", item.getChatId());
                    break;
                case 1:
                    intent.putExtra("uid", item.getChatId());
                    intent.putExtra("cid", Integer.MAX_VALUE);
                    break;
                case 3:
                    intent.putExtra("session_id", item.getChatId());
                    break;
            }
            // clientMsgId lets the chat open at the ring's message.
            intent.putExtra("clientMsgId", item.getMsgId());
            activity.startActivity(intent);

            // Here the missed flag is cleared after the chat is started, while the meeting branch
            // clears it before starting.
            if (item.getIsMissing() == 1) {
                if (IMOApp.getInstance().getWorkMeetingManager().updateRingStatus(item.getRid(), 0)) {
                    item.setIsMissing(0);//将本地的缓存也同步一下
                    activity.adapter.notifyDataSetChanged();
                }
                IMOApp.getInstance().getWorkMeetingManager().markRingDone(item.getRid());
            }
        }

        // Runs after every branch above. deleteRingItem is called whatever removeRing returns, but
        // the local fields are reset and the list refreshed only when removeRing returns true.
        if (item.getLastMsgStatus() != 0) {
            boolean result = IMOApp.getInstance().getWorkMeetingManager().removeRing(item.getRid());
            IMOApp.getInstance().getWorkMeetingManager().deleteRingItem(item.getRid());
            if (result) {
                item.setLastMsgSpecialType(0);
                item.setLastMsgStatus(0);
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
