// Stand-in for the Cyvabex cloud SDK's MtcService (com.cyvabex.cloud.juspush): the service that keeps the
// call engine's client running in the background. The engine is not available here, so the service has
// nothing to keep running and stops itself.
package com.cyvabex.cloud.juspush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MtcService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
