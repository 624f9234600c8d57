// Stand-in for the Cyvabex cloud SDK's FloatWindowService (com.cyvabex.cloud.juscall): the service that
// shows the small floating window of a call in progress; sIsShow is true while it runs. The SDK's call
// engine is not available here, so no call starts it; started, it only marks the window as shown.
package com.cyvabex.cloud.juscall;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FloatWindowService extends Service {

    public static boolean sIsShow = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sIsShow = true;
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        sIsShow = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
