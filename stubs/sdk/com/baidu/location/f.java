// Stand-in for the Baidu Location SDK's location service, which that SDK really names
// com.baidu.location.f. The app only binds it (IMOApp.initBaiduMapService); the stand-in LocationClient
// works without it, so this is a plain bound service.
package com.baidu.location;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class f extends Service {

    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
