// Stand-in for the Cyvabex cloud "Mtc" engine's MtcUtil (com.cyvabex.cloud.lemon). The engine is native
// code the app downloads at run time (corp/CyvabexSoLoader), so it cannot run here; its log line goes to
// the platform log.
package com.cyvabex.cloud.lemon;

import android.util.Log;

public class MtcUtil {

    private MtcUtil() {
    }

    public static void Mtc_AnyLogInfoStr(String name, String info) {
        Log.i(name, info);
    }
}
