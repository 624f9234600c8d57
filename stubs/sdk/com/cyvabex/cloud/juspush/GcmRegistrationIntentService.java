// Stand-in for the Cyvabex cloud SDK's GcmRegistrationIntentService (com.cyvabex.cloud.juspush): the
// service Gcm starts to get a GCM token for the call engine. A token comes from Google's servers through
// Google Play services, which are not available here (Gcm only starts this service when Play services are
// installed), so no token is got or stored; the service logs that and ends.
package com.cyvabex.cloud.juspush;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class GcmRegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public GcmRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.w(TAG, "GCM registration not available here: no token requested");
    }
}
