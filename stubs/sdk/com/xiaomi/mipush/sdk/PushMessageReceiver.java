// Stand-in for Xiaomi MiPush's PushMessageReceiver (com.xiaomi.mipush.sdk): the receiver the push SDK
// delivers command results and messages to, with the action com.xiaomi.mipush.RECEIVE_MESSAGE. It reads
// the intent MiPushClient sends and calls the matching callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_KIND = "mipush_kind";
    static final String KIND_COMMAND = "command";
    static final String KIND_PASS_THROUGH = "pass_through";
    static final String KIND_ARRIVED = "arrived";
    static final String KIND_CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String kind = intent.getStringExtra(EXTRA_KIND);
        if (KIND_COMMAND.equals(kind)) {
            List<String> args = intent.getStringArrayListExtra("command_arguments");
            MiPushCommandMessage m = new MiPushCommandMessage(intent.getStringExtra("command"), args,
                    intent.getLongExtra("result_code", 0L), intent.getStringExtra("reason"));
            onCommandResult(context, m);
            if (MiPushClient.COMMAND_REGISTER.equals(m.getCommand())) {
                onReceiveRegisterResult(context, m);
            }
            return;
        }
        MiPushMessage m = new MiPushMessage(intent.getStringExtra("content"),
                intent.getStringExtra("alias"), intent.getStringExtra("topic"));
        if (KIND_PASS_THROUGH.equals(kind)) {
            onReceivePassThroughMessage(context, m);
            onReceiveMessage(context, m);
        } else if (KIND_ARRIVED.equals(kind)) {
            onNotificationMessageArrived(context, m);
        } else if (KIND_CLICKED.equals(kind)) {
            onNotificationMessageClicked(context, m);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
