// Stand-in for the Cyvabex cloud SDK's MtcWakeLock (com.cyvabex.cloud.juspush): keeps the CPU awake for a
// while after a push arrives, with a platform partial wake lock that releases itself after the timeout.
package com.cyvabex.cloud.juspush;

import android.content.Context;
import android.os.PowerManager;

public class MtcWakeLock {

    private static PowerManager.WakeLock wakeLock;

    private MtcWakeLock() {
    }

    public static synchronized void acquire(Context context, long timeoutMs) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (pm == null) {
                return;
            }
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MtcWakeLock:push");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(timeoutMs);
    }
}
