// Stand-in for Huawei push's PushManager (com.huawei.android.pushagent.api). A token comes from Huawei's
// push service, which is not available here, so the request is never answered: no token reaches the
// app's PushEventReceiver (its getToken keeps answering null).
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {

    private PushManager() {
    }

    public static void requestToken(Context context) {
    }
}
