/*
 * Finishes the held activity when a message arrives whose what code equals the static
 * AlarmAlertActivity.alarmType, read at handling time; other messages are ignored.
 */
package com.elretor.module.schedule;

import android.os.Handler;
import android.os.Message;

class AlarmAlertHandler extends Handler {
    /**
     * The activity this handler finishes
     */
    final AlarmAlertActivity activity;

    AlarmAlertHandler(AlarmAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (AlarmAlertActivity.alarmType == msg.what) {
            activity.finish();
        }
    }

}
