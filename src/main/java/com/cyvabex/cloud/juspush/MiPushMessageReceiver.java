/*
 * Handles Xiaomi push callbacks. A notification click brings the app's launcher activity to the
 * front. A pass-through message wakes the device and refreshes or re-establishes the native client
 * session. A successful register command passes the new registration id to MiPush.register.
 */
package com.cyvabex.cloud.juspush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcApi;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcProvDb;
import com.cyvabex.cloud.lemon.MtcUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is needed because the activity is started from a receiver context rather than
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        // Messages are dropped unless MiPush.start is in effect.
        if (!MiPush.getJusPushReg()) {
            return;
        }
        MtcWakeLock.acquire(context, 180000);
        Intent intent = new Intent(context, MtcService.class);
        context.startService(intent);
        // state 2: already logged in, only refresh the connection
        if (MtcCli.Mtc_CliGetState() == 2) {
            MtcCli.Mtc_CliRefresh();
        } else {
            String curUser = MtcProvDb.Mtc_ProvDbGetCurProfUser();
            if (!TextUtils.isEmpty(curUser)) {
                // Logs in with null parameters, unlike the GCM path, which passes server and
                // password; when there is no current profile user, nothing happens.
                int ret = MtcApi.login(curUser, null);
                if (ret == 0) {
                    MtcUtil.Mtc_AnyLogInfoStr("Cloud sample2", "recv push and logining");
                }
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage commandMessage) {
        String command = commandMessage.getCommand();
        // Only a register command with result code 0 is handled.
        if (MiPushClient.COMMAND_REGISTER.equals(command) && commandMessage.getResultCode() == 0L) {
            List<String> arguments = commandMessage.getCommandArguments();
            // The first argument is taken as the registration id; a missing or empty one is
            // ignored.
            String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
            if (!TextUtils.isEmpty(cmdArg1)) {
                MiPush.register(context, cmdArg1);
            }
        }
    }
}
