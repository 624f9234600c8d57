/*
 * Opens the matching screen when a work-ring row is tapped. The row's message type and delivery
 * type choose between the meeting detail screen, a meeting chat, the ring detail screen and the
 * plain chat screen. Chat intents carry the target id under a key chosen by chatType. A tap also
 * clears the row's new flag and, when the row has reminders, its reminder state; the list redraws
 * only when the manager reports a change.
 */
package com.elretor.module.dialogue.recent;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.ChatMeetActivity;
import com.elretor.module.workmeeting.WorkMeetingDetailActivity;
import com.elretor.module.workmeeting.WorkRingDetailActivity;
import com.elretor.util.AppLog;

import java.util.ArrayList;

class RecentItemClickListener2 implements AdapterView.OnItemClickListener {
    final RecentContactFragment fragment;

    RecentItemClickListener2(RecentContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // When no work-ring adapter exists, the tap is ignored.
        if (fragment.workRingAdapter != null) {

            // start chat activity
            WorkRingRecentItem item = fragment.workRingAdapter.getRecentItem(position);
            // By Java precedence this reads as (messageType 0 and delivery 0 or 1) or delivery 2.
            // A row with messageType 1 and delivery 2 therefore takes this branch and opens the
            // meeting detail screen.
            if (item.getMessageType() == 0
                    && (item.getDeliveryType() == 0
                    || item.getDeliveryType() == 1)
                    || item.getDeliveryType() == 2) {
                // Within this branch, delivery 1 or 2 goes to the meeting detail screen. Only
                // delivery 0, which here implies messageType 0, reaches the meeting chat.
                if (item.getDeliveryType() != 0) {
                    Intent intent = new Intent(fragment.activity,
                            WorkMeetingDetailActivity.class);
                    intent.putExtra("meeting", item);
                    fragment.startActivity(intent);
                } else {
                    Intent intent = new Intent(fragment.activity, ChatMeetActivity.class);
                    intent.putExtra("chatType", item.getChatType());
                    switch (item.getChatType()) {
                        case 1:
                            intent.putExtra("uid", item.getTargetId());
                            // A one-to-one chat (type 1) sends Integer.MAX_VALUE as cid. Group (2)
                            // and session (3) chats send only their own id key, and any other chat
                            // type sends no target id.
                            intent.putExtra("cid", Integer.MAX_VALUE);
                            break;
                        case 2:
                            intent.putExtra("group_id", item.getTargetId());
                            break;
                        case 3:
                            intent.putExtra("session_id", item.getTargetId());
                            break;
                        default:
                            break;
                    }
                    intent.putExtra("rid", item.getRid());
                    // Sender details come from a separate database lookup by rid. When no row is
                    // found, those two extras are left out.
                    WorkRingRecentItem senderItem = ChatDataManager.getInstance().queryWorkRingItem(item.getRid());
                    if (senderItem != null) {
                        intent.putExtra("senderUid", senderItem.getSenderUid());
                        intent.putExtra("senderCid", senderItem.getSenderCid());
                    }
                    intent.putExtra("is_open", item.isOpen());
                    // Receive uids are copied into a new list sized to match. An item with none
                    // yields an empty list, so the extra is never null.
                    ArrayList uids = new ArrayList(item.getReceiveUids() == null ? 0 : item.getReceiveUids().size());
                    if (item.getReceiveUids() != null)
                        uids.addAll(item.getReceiveUids());
                    if (item.getNewFlag() == 1) {
                        // The in-memory flag and the list view change only when the stored flag
                        // update succeeds. markMeetingRead runs either way.
                        if (IMOApp.getInstance().getWorkMeetingManager().updateNewFlag(item.getRid(), 0)) {
                            item.setNewFlag(0);
                            fragment.workRingAdapter.notifyDataSetChanged();
                        }
                        IMOApp.getInstance().getWorkMeetingManager().markMeetingRead(item.getRid());
                    }
                    intent.putExtra("receive_uids", uids);
                    fragment.startActivity(intent);
                }
            } else if (item.getMessageType() == 1) {
                Intent intent = new Intent(fragment.activity, WorkRingDetailActivity.class);
                intent.putExtra("ring", item);
                fragment.startActivity(intent);
            } else {
                // Every remaining row opens the ordinary chat screen and passes the item's
                // clientMsgId.
                Intent intent = new Intent(fragment.activity, ChatActivity.class);
                intent.putExtra("chatType", item.getChatType());
                switch (item.getChatType()) {
                    case 1:
                        intent.putExtra("uid", item.getTargetId());
                        intent.putExtra("cid", Integer.MAX_VALUE);
                        break;
                    case 2:
                        intent.putExtra("group_id", item.getTargetId());
                        break;
                    case 3:
                        intent.putExtra("session_id", item.getTargetId());
                        break;
                    default:
                        break;
                }
                intent.putExtra("clientMsgId", item.getClientMsgId());
                AppLog.logError("RecentContactFragment", item.getClientMsgId() + "");
                fragment.startActivity(intent);
                // On this path the activity starts before the new flag is cleared, which is the
                // reverse of the meeting chat path above.
                if (item.getNewFlag() == 1) {
                    if (IMOApp.getInstance().getWorkMeetingManager().updateNewFlag(item.getRid(), 0)) {
                        item.setNewFlag(0);
                        fragment.workRingAdapter.notifyDataSetChanged();
                    }
                    IMOApp.getInstance().getWorkMeetingManager().markMeetingRead(item.getRid());
                }
            }

            // Stored reminders are cleared whenever the count is non-zero. The row is reset and
            // redrawn only if hasReminder found one, so hasReminder must be read before
            // clearReminder.
            if (item.getReminderCount() != 0) {
                boolean bShow = IMOApp.getInstance().getWorkMeetingManager().hasReminder(item.getRid());
                IMOApp.getInstance().getWorkMeetingManager().clearReminder(item.getRid());
                if (bShow) {
                    item.setReminderCount(0);
                    item.setReminderState(0);
                    fragment.workRingAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
