// Stand-in for Fresco (com.facebook.fresco). Fresco's image pipeline loads native code (imagepipeline and
// others, through SoLoader), so it cannot run under Robolectric. The stand-in SimpleDraweeView loads
// images itself, so initializing only keeps the application context.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    private static Context appContext;

    private Fresco() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
