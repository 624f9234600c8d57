// Stand-in for Huawei push's PushReceiver (com.huawei.android.pushagent): the event kinds a push receiver gets.
package com.huawei.android.pushagent;

public class PushReceiver {

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    private PushReceiver() {
    }
}
