// Stand-in for Xiaomi MiPush's MiPushClient (com.xiaomi.mipush.sdk). MiPush needs Xiaomi's push service
// and servers, so it is not available here: each command is answered the way the SDK answers a failed
// command, with a command result (ERROR_SERVICE_UNAVAILABLE, reason "not available here") broadcast to
// this app's PushMessageReceivers (action com.xiaomi.mipush.RECEIVE_MESSAGE). b(...) is the SDK's shrunk
// name for setUserAccount, as the app calls it.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public abstract class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_SET_ACCOUNT = "set-account";

    /** MiPush's error code for a push service that cannot be reached. */
    public static final long ERROR_SERVICE_UNAVAILABLE = 70000001L;

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        answerNotAvailable(context, COMMAND_REGISTER, new ArrayList<String>());
    }

    /** Stops receiving pushes; nothing was registered here, so there is nothing to tell a server. */
    public static void unregisterPush(Context context) {
    }

    public static void setAlias(Context context, String alias, String category) {
        ArrayList<String> args = new ArrayList<String>();
        args.add(alias);
        answerNotAvailable(context, COMMAND_SET_ALIAS, args);
    }

    /** setUserAccount(context, account, category), under the SDK's shrunk name. */
    public static void b(Context context, String account, String category) {
        ArrayList<String> args = new ArrayList<String>();
        args.add(account);
        answerNotAvailable(context, COMMAND_SET_ACCOUNT, args);
    }

    private static void answerNotAvailable(Context context, String command, ArrayList<String> args) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_COMMAND);
        intent.putExtra("command", command);
        intent.putStringArrayListExtra("command_arguments", args);
        intent.putExtra("result_code", ERROR_SERVICE_UNAVAILABLE);
        intent.putExtra("reason", "Xiaomi push service not available here");
        context.sendBroadcast(intent);
    }
}
