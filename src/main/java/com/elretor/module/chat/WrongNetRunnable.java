/*
 * Runnable that WorkMeetingCallCallback posts on timeout; it shows the wrong_net toast with the
 * err title, using the application context.
 */
package com.elretor.module.chat;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class WrongNetRunnable implements Runnable
{
    final WorkMeetingCallCallback owner;

    WrongNetRunnable(WorkMeetingCallCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastResources(owner.adapter.context.getApplicationContext(), R.string.err, R.string.wrong_net, 0, false);
    }
}
