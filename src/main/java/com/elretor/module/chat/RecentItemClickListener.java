/*
 * Item click handler for the work-ring recent list. It hides the count popup and starts
 * ChatMeetActivity. The intent carries the chat's group or session id plus the item's sender, rid,
 * open type and receiver uids. Items flagged as missing are then marked read.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;

import java.util.ArrayList;

class RecentItemClickListener implements AdapterView.OnItemClickListener {
    final ChatActivity activity;
    RecentItemClickListener(ChatActivity chatActivity){
        this.activity = chatActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.hideWorkRingCountPop();

        // The item at position must be a WorkRingRecentItem, or this cast throws.
        WorkRingRecentItem item = (WorkRingRecentItem) activity.workRingAdapter.getItems().get(position);
        Intent intent = new Intent(activity, ChatMeetActivity.class);
        // Chat types other than 2 and 3 add neither the id extra nor the chatType extra.
        if (activity.chatType == 2) {
            intent.putExtra("group_id", activity.groupId);
            intent.putExtra("chatType", 2);
        } else if (activity.chatType == 3) {
            intent.putExtra("session_id", activity.groupId);
            intent.putExtra("chatType", 3);
        }
        UserBaseInfo baseInfo = IMOApp.getInstance().getUserManager().getUserInfoByUid(item.getSenderUid());
        // An unknown sender gets an empty senderName extra instead of no extra at all.
        if (baseInfo != null) {
            intent.putExtra("senderName", baseInfo.getName());
        } else {
            intent.putExtra("senderName", "");
        }

        intent.putExtra("senderUid", item.getSenderUid());
        intent.putExtra("senderCid", item.getSenderCid());
        intent.putExtra("rid", item.getRid());
        intent.putExtra("is_open", item.getOpenType());
        // putIntegerArrayListExtra takes an ArrayList, so the receivers are copied into one. A
        // null list becomes empty: for example, null gives [] and [7, 9] gives [7, 9].
        ArrayList<Integer> mReceiverUids =
            new ArrayList<Integer>(item.getReceiversUid() == null ? 0 : item.getReceiversUid().size());
        if (item.getReceiversUid() != null) {
            mReceiverUids.addAll(item.getReceiversUid());
        }
        intent.putIntegerArrayListExtra("receive_uids", mReceiverUids);

        activity.startActivity(intent);

        // Marking read runs after startActivity, and only when getIsMissing returns 1.
        if (item.getIsMissing() == 1) {
            IMOApp.getInstance().getWorkMeetingManager().markRead(item.getRid());
        }
    }
}
