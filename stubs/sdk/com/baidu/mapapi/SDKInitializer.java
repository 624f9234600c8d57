// Stand-in for the Baidu Map SDK's SDKInitializer (com.baidu.mapapi). The Baidu map engine is native code
// that loads map data from Baidu's servers, so it cannot run here; the stand-in map needs no engine, so
// initializing only keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
