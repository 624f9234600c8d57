// Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics). Umeng analytics sends its events to
// Umeng's servers, so it is not available here: events and page/session marks are not sent anywhere.
// With debug mode on, each one is written to the log as not sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static volatile boolean debug;

    private MobclickAgent() {
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        notSent("event " + eventId + " " + map);
    }

    public static void onEvent(Context context, List<String> keyPath, int value, String label) {
        notSent("event " + keyPath + " " + value + " " + label);
    }

    public static void onPageStart(String page) {
        notSent("page start " + page);
    }

    public static void onPageEnd(String page) {
        notSent("page end " + page);
    }

    public static void onResume(Context context) {
        notSent("resume " + (context == null ? null : context.getClass().getName()));
    }

    public static void onPause(Context context) {
        notSent("pause " + (context == null ? null : context.getClass().getName()));
    }

    private static void notSent(String what) {
        if (debug) {
            Log.d(TAG, "analytics not available here, not sent: " + what);
        }
    }
}
