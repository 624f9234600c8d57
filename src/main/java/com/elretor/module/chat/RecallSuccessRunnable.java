/*
 * Runs on the adapter's progress handler after a successful ring recall: it sets the meeting tip's
 * shown value to 1 and redraws the list so the row reflects the change.
 */
package com.elretor.module.chat;

class RecallSuccessRunnable implements Runnable
{
    final WorkMeetingCallCallback owner;

    RecallSuccessRunnable(WorkMeetingCallCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.holder.setShown(1);
        owner.adapter.notifyDataSetChanged();
    }
}
