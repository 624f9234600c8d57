/*
 * Runs once the ringing screen has its result. It hides the loading indicator and stops the ring
 * sound in every case. If the screen was still ringing, ringSort decides where to go next. "1"
 * clears the ring's missed flag, fires workRingAnswered and opens the plain chat. "0" opens the
 * meeting chat, but only when a ring item is stored for ringId. The ringing activity is then
 * always finished.
 */
package com.elretor.module.workmeeting;

import android.content.Intent;

import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.ChatMeetActivity;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;

import java.util.ArrayList;

/**
 * 跳转.
 */
class WorkRingJumpRunnable implements Runnable {
    
    /** The activity. */
    final WorkRingActivity activity;

    /**
     * Instantiates a new work ring jump runnable.
     *
     * @param workRingActivity the work ring activity
     */
    WorkRingJumpRunnable(WorkRingActivity workRingActivity) {
        this.activity = workRingActivity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // These two steps happen before the ringing check, so loading and sound stop even when no
        // screen is opened.
        activity.hideLoading();
        activity.stopRing();
        if (activity.ringing) {
            if (activity.ringSort != null && activity.ringSort.equals("1")) {
                // The result of the update is only logged; workRingAnswered fires whether or not a
                // stored row changed.
                AppLog.logError("ringWr", IMOApp.getInstance().getWorkMeetingManager().updateRingStatus(activity.ringId, 0) + "");
                CallbackRegistry.getInstance().workRingAnswered.invoke();

                Intent chatIntent = new Intent(activity, ChatActivity.class);
                // Type 1 passes cid, uid and ringType, type 2 passes group_id, and type 3 passes
                // session_id; chatType is added after the switch for every type.
                switch (activity.chatType) {
                    case 1:
                        chatIntent.putExtra("cid", activity.cid);
                        chatIntent.putExtra("uid", activity.targetId);
                        chatIntent.putExtra("ringType",activity.ringType);
                        break;
                    case 2:
                        chatIntent.putExtra("group_id", activity.targetId);
                        break;
                    case 3:
                        chatIntent.putExtra("session_id", activity.targetId);
                        break;
                    default:
                        break;
                }
                chatIntent.putExtra("chatType", activity.chatType);
                activity.startActivity(chatIntent);
            } else if (activity.ringSort != null && activity.ringSort.equals("0")) {
                WorkRingRecentItem meeting = ChatDataManager.getInstance()
                        .getWorkRingItem(activity.ringId);
                // With no stored item, no screen opens, but the activity still finishes below.
                if (meeting != null) {
                    Intent intent = new Intent(activity, ChatMeetActivity.class);
                    // Only types 2 and 3 get a target and a chatType extra; any other type opens
                    // the meeting chat with neither.
                    if (activity.chatType == 2) {
                        intent.putExtra("group_id", activity.targetId);
                        intent.putExtra("chatType", 2);
                    } else if (activity.chatType == 3) {
                        intent.putExtra("session_id", activity.targetId);
                        intent.putExtra("chatType", 3);
                    }
                    // senderName falls back to an empty string when the sender's base info is not
                    // known.
                    UserBaseInfo info = IMOApp.getInstance().getUserManager().getUserBaseInfo(meeting.getSenderUid());
                    if (info != null) {
                        intent.putExtra("senderName", info.getName());
                    } else {
                        intent.putExtra("senderName", "");
                    }
                    intent.putExtra("senderUid", meeting.getSenderUid());
                    intent.putExtra("senderCid", meeting.getSenderCid());
                    intent.putExtra("rid", meeting.getRid());
                    intent.putExtra("is_open", meeting.getOpenType());
                    intent.putIntegerArrayListExtra("receive_uids", (ArrayList<Integer>) meeting.getReceiversUid());
                    activity.startActivity(intent);
                }
            }
        }
        // Outside every branch, so the ringing activity closes whether or not it jumped anywhere.
        activity.finish();
    }
}
