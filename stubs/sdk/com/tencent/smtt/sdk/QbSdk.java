// Stand-in for Tencent X5 (TBS)'s QbSdk (com.tencent.smtt.sdk). The X5 core is native code downloaded
// from Tencent at run time, so it cannot run here; the stand-in X5 WebView uses the platform's
// android.webkit.WebView, which needs no download. preInit therefore finishes at once: both callbacks come
// on the main thread, after which the (platform) core counts as initialised.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished();
    }

    private static volatile boolean coreInited;

    private QbSdk() {
    }

    public static boolean isTbsCoreInited() {
        return coreInited;
    }

    public static void preInit(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                coreInited = true;
                if (callback != null) {
                    callback.onCoreInitFinished();
                    callback.onViewInitFinished();
                }
            }
        });
    }
}
