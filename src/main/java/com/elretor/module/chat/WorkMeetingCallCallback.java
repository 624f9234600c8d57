/*
 * Listener for a work-meeting ring request tied to one meeting tip. Every outcome first hides the
 * adapter's progress indicator, then posts a follow-up to the adapter's progress handler. A recall
 * marks the tip shown and redraws the list, a failure shows a toast chosen by errType, and a
 * timeout shows the wrong_net toast.
 */
package com.elretor.module.chat;

import com.elretor.module.workmeeting.RingCallListener;

class WorkMeetingCallCallback implements RingCallListener
{
    final MsgListAdapter        adapter;
    final ChatMessage.WorkMeetingTipMsg holder;

    WorkMeetingCallCallback(MsgListAdapter adapter, ChatMessage.WorkMeetingTipMsg holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onRecall(String roomId, long msgId, int chatType, int groupId, String ringReceiverUid) {
        adapter.hideProgress();
        adapter.progressHandler.post(new RecallSuccessRunnable(this));
    }

    @Override
    public void onFail(String roomId, long msgId, int chatType, int groupId, String ringReceiverUid, int errType) {
        adapter.hideProgress();
        adapter.progressHandler.post(new CallFailRunnable(this, errType));
    }

    @Override
    public void onTimeOut(String roomId, long msgId, int type, int errType, String ringReceiverUid) {
        adapter.hideProgress();
        adapter.progressHandler.post(new WrongNetRunnable(this));
    }
}
