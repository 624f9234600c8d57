// Stand-in for Crashlytics (com.crashlytics.android), a Fabric kit. Crash reports go to Fabric's servers,
// which are closed, so none is sent; the app's own uncaught-exception handler still runs.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public Crashlytics() {
    }
}
