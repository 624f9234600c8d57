/*
 * Opens the detail screen for the work meeting behind a tip row. The meeting record is looked up
 * by the tip's room id. The user is let in when the meeting's open type is 0, or when the current
 * uid is in the tip's receiver list. Without a record, or without access, the tap does nothing.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.view.View;

import com.elretor.database.ChatDataManager;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.module.workmeeting.WorkMeetingDetailActivity;
import com.elretor.network.conn.NetworkConstants;

import java.util.List;

class WorkMeetingClickListener implements android.view.View.OnClickListener
{
    final MsgListAdapter adapter;
    final ChatMessage.WorkMeetingTipMsg      holder;
    final ChatMessage          message;

    WorkMeetingClickListener(MsgListAdapter adapter, ChatMessage.WorkMeetingTipMsg holder, ChatMessage message) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        boolean hasInside = false;
        WorkRingRecentItem meeting = ChatDataManager.getInstance().getWorkRingItem(holder.getRoomId());
        if (meeting != null) {
            List<Integer> receiversUid = holder.getReceiversUid();
            if (meeting.getOpenType() == 0) {
                hasInside = true;
            } else {
                // The whole receiver list is scanned; a single match is enough to grant access.
                for (Integer integer : receiversUid) {
                    if (integer == NetworkConstants.uid) {
                        hasInside = true;
                    }
                }
            }
            if (hasInside) {
                Intent inte = new Intent(adapter.context, WorkMeetingDetailActivity.class);
                // The extra is fetched again using the room id of the message's own tip, not the
                // holder's; when both name the same room, this is the record checked above.
                inte.putExtra("meeting", ChatDataManager.getInstance().getWorkRingItem(message.getWorkMeetingTipMsg().getRoomId()));
                adapter.context.startActivity(inte);
            }
        }
    }

}
