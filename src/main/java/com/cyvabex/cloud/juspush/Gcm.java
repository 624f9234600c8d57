/*
 * Registers the app with Google Cloud Messaging and passes the registration id, along with
 * notification templates, to the native client through MtcCli.Mtc_CliSetPushParm. start checks
 * Play services and the sender id and records the sender id in sSenderId. It then either sends a
 * cached id straight away or starts GcmRegistrationIntentService to obtain one. A cached id lives
 * in private SharedPreferences and counts only while the app's versionCode matches the one stored
 * with it. stop deletes the token on a background thread and clears the stored id, and it relies
 * on sSenderId having been set by an earlier start.
 */
package com.cyvabex.cloud.juspush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.os.AsyncTaskCompat;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.cyvabex.cloud.lemon.MtcCli;

import org.json.JSONObject;

import java.io.IOException;

public class Gcm {
    /**
     * The full class name also names the SharedPreferences file, so renaming the class or package
     * leaves any previously stored id behind.
     */
    private static final String TAG = Gcm.class.getName();
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "app_version";
    /**
     * Set only by a successful start; token deletion and the pushed parameters both read it, and
     * it stays null until then.
     */
    public static String sSenderId = null;

    public static void start(Context context, String senderId) {
        // When either check fails, the method returns without touching sSenderId or starting any
        // registration.
        if (!checkPlayServices(context) || TextUtils.isEmpty(senderId)) {
            return;
        }
        sSenderId = senderId;
        String regId = getRegistrationId(context);
        if (TextUtils.isEmpty(regId)) {
            registerInBackground(context);
        } else {
            // A valid cached id is reused without contacting GCM.
            sendRegistrationIdToBackend(regId);
        }
    }

    public static void stop(Context context) {
        String regId = getRegistrationId(context);
        // Acts only when a cached id exists for the current versionCode; after an app update
        // getRegistrationId returns "" and stop does nothing.
        if (!TextUtils.isEmpty(regId)) {
            unregisterInBackground(context);
            Intent intent = new Intent(context, GcmRegistrationIntentService.class);
            context.stopService(intent);
        }
    }

    /**
     * Only SUCCESS counts as available; user-recoverable errors are treated the same as any other
     * failure.
     */
    private static boolean checkPlayServices(Context context) {
        boolean ret = false;
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode == ConnectionResult.SUCCESS) {
            ret = true;
        } else {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // do nothing
            }
        }
        return ret;
    }

    static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // The Integer.MIN_VALUE default forces a mismatch when no version was stored. For example,
        // an id saved at versionCode 5 is discarded once the app runs as 6, so start registers
        // again.
        final int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        final int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    private static SharedPreferences getGcmPreferences(Context context) {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package, and a failure here is turned into an
            // unchecked exception for every caller.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private static void registerInBackground(Context context) {
        Intent intent = new Intent(context, GcmRegistrationIntentService.class);
        context.startService(intent);
    }

    private static void unregisterInBackground(final Context context) {
        AsyncTask task;
        task = new AsyncTask<Context, Void, Void>() {
            @Override
            protected Void doInBackground(Context... contexts) {
                // Locks the interned string literal, so this block is serialized with any other
                // code that synchronizes on the same literal.
                synchronized ("RegIntentService") {
                    InstanceID instanceID = InstanceID.getInstance(contexts[0]);
                    try {
                        instanceID.deleteToken(sSenderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
                        // Storing null clears the id so that later lookups return ""; if
                        // deleteToken throws IOException, the old id stays stored.
                        storeRegistrationId(contexts[0], null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        };
        // executeParallel keeps this task from queuing behind other AsyncTasks on the default
        // serial executor.
        AsyncTaskCompat.executeParallel(task, context);
    }

    public static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        // The current versionCode is saved with the id, and getRegistrationId compares against it
        // later; apply writes asynchronously.
        final int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    public static void sendRegistrationIdToBackend(String regId) {
        // Builds one flat object holding the sender id, the registration id, and a payload
        // template with an expiration of "60" for each of the call invite and the text, file,
        // image, voice and video message types.
        JSONObject pushObj = new JSONObject();
        try {
            pushObj.put("Notify.GCM.SenderId", sSenderId);
            pushObj.put("Notify.GCM.RegId", regId);

            pushObj.put("Notify.GCM.Invite.Payload", "{\"calltype\":\"${MediaType}\",\"caller\":\"${Caller}\",\"callid\":\"${CallId}\"}");
            pushObj.put("Notify.GCM.Invite.Expiration", "60");

            pushObj.put("Notify.GCM.Message.Text.Payload", "{\"sender\":\"${Sender}\",\"text\":\"${Text}\",\"type\":\"Text\"}");
            pushObj.put("Notify.GCM.Message.Text.Expiration", "60");

            pushObj.put("Notify.GCM.Message.File.Payload", "{\"sender\":\"${Sender}\",\"type\":\"File\"}");
            pushObj.put("Notify.GCM.Message.File.Expiration", "60");

            pushObj.put("Notify.GCM.Message.Image.Payload", "{\"sender\":\"${Sender}\",\"type\":\"Image\"}");
            pushObj.put("Notify.GCM.Message.Image.Expiration", "60");
            pushObj.put("Notify.GCM.Message.Voice.Payload", "{\"sender\":\"${Sender}\",\"type\":\"Voice\"}");
            pushObj.put("Notify.GCM.Message.Voice.Expiration", "60");
            pushObj.put("Notify.GCM.Message.Video.Payload", "{\"sender\":\"${Sender}\",\"type\":\"Video\"}");
            pushObj.put("Notify.GCM.Message.Video.Expiration", "60");
        } catch (Exception e) {
            e.printStackTrace();
            // If building the JSON fails, nothing is sent.
            return;
        }

        MtcCli.Mtc_CliSetPushParm(pushObj.toString());
    }
}
