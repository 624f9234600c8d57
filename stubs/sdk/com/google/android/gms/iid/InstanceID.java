// Stand-in for Google Play services' InstanceID (com.google.android.gms.iid). Tokens come from Google's
// servers through the Play services app, which are not available here, so deleting a token fails with
// IOException("SERVICE_NOT_AVAILABLE"), the error Play services gives when it cannot be reached.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;

public class InstanceID {

    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private static InstanceID instance;

    private InstanceID() {
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID();
        }
        return instance;
    }

    public void deleteToken(String authorizedEntity, String scope) throws IOException {
        throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
    }
}
