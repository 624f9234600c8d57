// Stand-in for Tencent X5 (TBS)'s CookieSyncManager (com.tencent.smtt.sdk): hands on to the platform's
// cookie store, which the stand-in X5 WebView (a platform WebView) uses.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.webkit.CookieManager;

public class CookieSyncManager {

    private static CookieSyncManager instance;

    private CookieSyncManager() {
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called before CookieSyncManager::getInstance()");
        }
        return instance;
    }

    /** Writes the cookies held in memory to storage now. */
    public void sync() {
        CookieManager.getInstance().flush();
    }
}
