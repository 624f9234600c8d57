// Stand-in for Getui push's PushManager (com.igexin.sdk; IMOApp writes the name out in full). Getui needs
// its own service and servers, so it is not available here: initialize starts nothing and an alias cannot
// be bound (false, as when the SDK refuses the request).
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager instance;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
    }

    public boolean bindAlias(Context context, String alias) {
        return false;
    }
}
