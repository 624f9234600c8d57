/*
 * Broadcast receiver that finishes PickLocationActivity when an intent with the action
 * "action_finish" arrives, so a broadcast can close this screen; any other action is ignored.
 */
package com.elretor.module.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * PickLocationActivity 结束广播
 *
 *
 */
class PickLocationFinishReceiver extends BroadcastReceiver {
    final PickLocationActivity activity;

    PickLocationFinishReceiver(PickLocationActivity pickLocationActivity) {
        this.activity = pickLocationActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("action_finish")) {
            activity.finish();
        }
    }
}
