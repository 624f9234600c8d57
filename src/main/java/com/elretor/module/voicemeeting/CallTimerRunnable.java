/*
 * Runs one tick of the CallActivity call timer. Only while callState is 2 and actionText exists,
 * it adds one to callDuration, formats it with VoiceMeetingManager.formatDuration and animates the
 * text. When the floating view is shown, the same text also goes to that view and to the meeting
 * manager's answerCallback. callDuration therefore counts runs, not measured time.
 */
package com.elretor.module.voicemeeting;

import com.elretor.corp.VoiceMeetingManager;
import com.elretor.global.IMOApp;

class CallTimerRunnable implements Runnable {
    final CallActivity.CallTimer holder;

    CallTimerRunnable(CallActivity.CallTimer holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (holder.activity.callState == 2 && holder.activity.actionText != null) {
            holder.activity.callDuration++;
            final String timeText = VoiceMeetingManager.formatDuration(holder.activity.callDuration);
            holder.activity.actionText.animateText(0L, timeText, -1);
            if (holder.activity.floatView != null && holder.activity.floatView.isShown()) {
                holder.activity.floatView.setText(timeText);
                IMOApp.getInstance().getVoiceMeetingManager().answerCallback.invoke(0, timeText);
            }
        }
    }
}
