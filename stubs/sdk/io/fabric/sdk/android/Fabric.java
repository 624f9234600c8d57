// Stand-in for Fabric (io.fabric.sdk.android). Fabric's kits (here Crashlytics) report to Fabric's
// servers, which are closed, so nothing is reported: with() keeps the kits it was given and starts none.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;
    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
        }
        return singleton;
    }
}
