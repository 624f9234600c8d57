/*
 * On each GCM message, wakes the device and brings the native client back online. It either
 * refreshes an existing session or logs in again with the stored profile user, server and
 * password; the message's sender and contents are not read.
 */
package com.cyvabex.cloud.juspush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.cyvabex.cloud.lemon.MtcApi;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcProvDb;
import com.cyvabex.cloud.lemon.MtcUeDb;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmListenerService2 extends GcmListenerService {
    private static final String TAG = "GcmListenerService2";

    /**
     * Called when message is received.
     *
     * @param from   SenderID of the sender.
     * @param bundle Data bundle containing message data as key/value pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        Context context = getApplicationContext();
        // Holds the device awake for 180000 ms, which is three minutes, so the refresh or login
        // can complete.
        MtcWakeLock.acquire(context, 180000);
        Intent intent = new Intent(context, MtcService.class);
        startService(intent);
        // state 2: already logged in, only refresh the connection
        if (MtcCli.Mtc_CliGetState() == 2) {
            MtcCli.Mtc_CliRefresh();
        } else {
            String curUser = MtcProvDb.Mtc_ProvDbGetCurProfUser();
            String curPasswd = MtcUeDb.Mtc_UeDbGetPassword();
            String curServer = MtcUeDb.Mtc_UeDbGetServer();
            JSONObject loginParmsJO = new JSONObject();
            try {
                loginParmsJO.put("key_server_address", curServer);
                loginParmsJO.put("key_password", curPasswd);
            } catch (JSONException e) {
                // If a put fails, login still proceeds with whichever keys were already added.
                e.printStackTrace();
            }
            // Only a return of 0 is reported; any other result is ignored.
            int ret = MtcApi.login(curUser, loginParmsJO);
            if (ret == 0) {
                System.out.println("login ok");
            }
        }
    }
}
