/*
 * Broadcast receiver tied to the ring screen. On every broadcast it receives, it writes the intent
 * extras to the error log and stops the work ring sound.
 */
package com.elretor.module.workmeeting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elretor.util.AppLog;
import com.elretor.util.SoundPoolUtil;

class RingReceiver extends BroadcastReceiver {
    final WorkRingActivity activity;

    RingReceiver(WorkRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras() may be null; it is logged as text either way.
        AppLog.logError("xwlljj", String.valueOf(intent.getExtras()));
        SoundPoolUtil.stopWorkRing();
    }
}
