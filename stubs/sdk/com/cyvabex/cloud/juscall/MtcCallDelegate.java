// Stand-in for the Cyvabex cloud SDK's MtcCallDelegate (com.cyvabex.cloud.juscall). The SDK's call engine
// is native code downloaded at run time that calls through the vendor's servers, so calls are not
// available here: no call is ever in progress, and a call asked for is refused with a log line.
package com.cyvabex.cloud.juscall;

import android.content.Context;
import android.util.Log;

public class MtcCallDelegate {

    private static final String TAG = "MtcCallDelegate";

    private MtcCallDelegate() {
    }

    public static void init(Context context) {
    }

    public static boolean isCalling() {
        return false;
    }

    public static void call(String number, String displayName, String peerName, boolean isVideo) {
        Log.w(TAG, "call to " + number + " not placed: calls are not available here");
    }

    public static void call(String number, String displayName, String peerName, boolean isVideo, Object extra) {
        call(number, displayName, peerName, isVideo);
    }
}
