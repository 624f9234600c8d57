/*
 * Opens the meeting chat screen for the meeting shown in the detail activity, then closes that
 * activity. The meeting's chat type decides which target extra is set. The stored ring item, if
 * there is one, supplies the sender, and the meeting supplies its open type and receiver ids.
 */
package com.elretor.module.workmeeting;

import android.content.Intent;
import android.view.View;

import com.elretor.database.ChatDataManager;
import com.elretor.module.chat.ChatMeetActivity;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;

import java.util.ArrayList;

/**
 * Opens the meeting chat of the shown work meeting.
 */
class WorkMeetingChatClickListener implements View.OnClickListener {
    
    /** The activity. */
    final WorkMeetingDetailActivity activity;

    /**
     * Instantiates a new work meeting chat click listener.
     *
     * @param workMeetingDetailActivity the work meeting detail activity
     */
    WorkMeetingChatClickListener(WorkMeetingDetailActivity workMeetingDetailActivity) {
        this.activity = workMeetingDetailActivity;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ChatMeetActivity.class);
        intent.putExtra("chatType", activity.meeting.getChatType());
        // Type 1 passes uid together with cid set to Integer.MAX_VALUE, type 2 passes group_id,
        // and type 3 passes session_id; any other type carries only chatType.
        switch (activity.meeting.getChatType()) {
            case 1:
                intent.putExtra("uid", activity.meeting.getChatId());
                intent.putExtra("cid", Integer.MAX_VALUE);
                break;
            case 2:
                intent.putExtra("group_id",
                        activity.meeting.getChatId());
                break;
            case 3:
                intent.putExtra("session_id",
                        activity.meeting.getChatId());
                break;
            default:
                break;
        }
        intent.putExtra("rid", activity.meeting.getRid());
        // senderUid and senderCid are added only when a ring item is stored for this rid.
        WorkRingRecentItem item = ChatDataManager.getInstance().getWorkRingItem(activity.meeting.getRid());
        if (item != null) {
            intent.putExtra("senderUid",item.getSenderUid());
            intent.putExtra("senderCid",item.getSenderCid());
        }
        intent.putExtra("is_open",activity.meeting.getOpenType());
        // The list is sized to the receivers, or to 0 when there are none, so receive_uids is
        // always a list, empty when the meeting has no receivers.
        ArrayList<Integer> receiveUids = new ArrayList<Integer>(null == activity.meeting.getReceiversUid() ? 0 : activity.meeting.getReceiversUid().size());
        if (activity.meeting.getReceiversUid() != null)
            receiveUids.addAll(activity.meeting.getReceiversUid());

        intent.putExtra("receive_uids", receiveUids);
        activity.startActivity(intent);
        // The detail activity is finished right after the chat starts, so Back does not return to
        // it.
        activity.finish();
    }
}
