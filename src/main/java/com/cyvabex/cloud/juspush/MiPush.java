/*
 * Manages Xiaomi push registration and the notification parameters given to the native client.
 * start and stop toggle mJuspushReg, which gates register. register sends the package name and
 * registration id, marks the client registered, and then replays every cached parameter block.
 * setPushParm caches each block by key and forwards it immediately only once registered, so blocks
 * set earlier are delivered during register. All state is static and shared by every caller.
 */
package com.cyvabex.cloud.juspush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcCli;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MiPush {
    /**
     * Maps a key such as "Invite" or "Text" to a JSON string, one entry per key, so a later call
     * for the same key replaces the earlier block.
     */
    private static Map mPushParms = new HashMap();
    /**
     * Set by register and not cleared by stop.
     */
    private static boolean mRegisted = false;
    private static boolean mJuspushReg = false;

    public static boolean getJusPushReg() {
        return mJuspushReg;
    }

    public static void start(Context context, String appId, String appKey) {
        Intent intent = new Intent(context, MtcService.class);
        context.startService(intent);
        MiPushClient.registerPush(context, appId, appKey);
        mJuspushReg = true;
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, MtcService.class);
        context.stopService(intent);
        MiPushClient.unregisterPush(context);
        mJuspushReg = false;
    }

    public static void register(Context context, String regId) {
        // Skipped unless start has run with no stop since.
        if (!mJuspushReg) {
            return;
        }
        JSONObject pushObj = new JSONObject();
        try {
            // The AppId sent is the package name, not the appId given to start.
            pushObj.put("Notify.MiPush.AppId", context.getPackageName());
            pushObj.put("Notify.MiPush.RegId", regId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        MtcCli.Mtc_CliSetPushParm(pushObj.toString());
        mRegisted = true;

        // Replays cached blocks in HashMap iteration order, which is unspecified.
        Set set = mPushParms.entrySet();
        Iterator iter = set.iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            MtcCli.Mtc_CliSetPushParm((String) entry.getValue());
        }
    }

    /**
     * Replaces any block under the same key; before registration the block is only cached until
     * register replays it.
     */
    private static void setPushParm(String key, String value) {
        if (mPushParms.containsKey(key)) {
            mPushParms.remove(key);
        }
        mPushParms.put(key, value);
        if (mRegisted) {
            MtcCli.Mtc_CliSetPushParm(value);
        }
    }

    public static void setCallPushParm() {
        JSONObject callObj = new JSONObject();
        try {
            callObj.put("Notify.MiPush.Invite.Payload", "{\"calltype\":\"${MediaType}\",\"caller\":\"${Caller}\",\"callid\":\"${CallId}\"}");
            callObj.put("Notify.MiPush.Invite.Expiration", "60");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        setPushParm("Invite", callObj.toString());
    }

    /**
     * The key becomes part of every property name, so "File.Image" yields
     * "Notify.MiPush.Message.File.Image.Payload". The payload is the text template for every key,
     * and an empty title or desc falls back to the ${Sender} or ${Text} placeholder.
     */
    private static void setImPushParm(String key, String title, String desc) {
        JSONObject imObj = new JSONObject();
        try {
            imObj.put("Notify.MiPush.Message." + key + ".Payload", "{\"sender\":\"${Sender}\",\"text\":\"${Text}\",\"type\":\"Text\"}");
            imObj.put("Notify.MiPush.Message." + key + ".Expiration", "60");
            imObj.put("Notify.MiPush.Message." + key + ".PassThrough", "0");
            imObj.put("Notify.MiPush.Message." + key + ".Title", TextUtils.isEmpty(title) ? "${Sender}" : title);
            imObj.put("Notify.MiPush.Message." + key + ".Description", TextUtils.isEmpty(desc) ? "${Text}" : desc);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        setPushParm(key, imObj.toString());
    }

    public static void setImTextPushParm(String title, String desc) {
        setImPushParm("Text", title, desc);
    }

    public static void setImFilePushParm(String title, String desc) {
        setImPushParm("File", title, desc);
    }

    public static void setImImagePushParm(String title, String desc) {
        setImPushParm("File.Image", title, desc);
    }

    public static void setImVoicePushParm(String title, String desc) {
        setImPushParm("File.Voice", title, desc);
    }

    public static void setImVideoPushParm(String title, String desc) {
        setImPushParm("File.Video", title, desc);
    }
}
