// Stand-in for an internal class of Xiaomi MiPush, kept under the shrunk name the app calls it by
// (com.xiaomi.mipush.sdk.b_2; WelcomeActivity calls f(context) once push is set up). Its work in the SDK
// is with Xiaomi's push service, which is not available here, so f has nothing to do.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class b_2 {

    private b_2() {
    }

    public static void f(Context context) {
    }
}
