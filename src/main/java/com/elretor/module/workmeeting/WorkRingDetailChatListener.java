/*
 * Opens the chat of the ring shown in the detail activity, passing the ring's clientMsgId. If the
 * ring is still marked missed, it clears that flag in storage. Only when a stored row actually
 * changes does it also update the in-memory ring and fire workRingStatusChanged. enterWorkRing is
 * then called for any missed ring.
 */
package com.elretor.module.workmeeting;

import android.content.Intent;
import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;

/**
 * 对话
 */
class WorkRingDetailChatListener implements View.OnClickListener {

    /** The activity. */
    final WorkRingDetailActivity activity;

    /**
     * Instantiates a new work ring detail chat listener.
     *
     * @param workRingDetailActivity the work ring detail activity
     */
    WorkRingDetailChatListener(WorkRingDetailActivity workRingDetailActivity) {
        this.activity = workRingDetailActivity;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("chatType", activity.ring.getChatType());
        // Type 1 passes uid with cid set to Integer.MAX_VALUE, type 2 passes group_id, and type 3
        // passes session_id; any other type sets no target.
        switch (activity.ring.getChatType()) {
            case 1:
                intent.putExtra("uid", activity.ring.getChatId());
                intent.putExtra("cid", Integer.MAX_VALUE);
                break;
            case 2:
                intent.putExtra("group_id", activity.ring.getChatId());
                break;
            case 3:
                intent.putExtra("session_id", activity.ring.getChatId());
                break;

            default:
                break;
        }
        intent.putExtra("clientMsgId",activity.ring.getClientMsgId());
        AppLog.logError(activity.logTag,""+ activity.ring.getClientMsgId());
        activity.startActivity(intent);
        // The chat is started first, so this update runs after the launch request and does not
        // delay it.
        if (activity.ring.getIsMissing() == 1) {
            if (IMOApp.getInstance().getWorkMeetingManager().updateRingStatus(activity.ring.getRid(),0)) {
                activity.ring.setIsMissing(0);
                CallbackRegistry.getInstance().workRingStatusChanged.invoke();
            }
            // Runs whether or not the stored flag changed, but only for a ring that was marked
            // missed.
            IMOApp.getInstance().getWorkMeetingManager().enterWorkRing(activity.ring.getRid());
        }
    }
}
