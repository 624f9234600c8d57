// Stand-in for the Cyvabex cloud SDK's LoginDelegate (com.cyvabex.cloud.juslogin). The SDK's engine is
// native code the app downloads at run time and logs in to the vendor's servers, so it is not available
// here. This stand-in never leaves this machine: init answers that the engine could not start (0), a login
// is refused (false) and ends with mtcLoginDidFail through the callback set (on the main thread), and as
// nothing is ever logged in, logout has nothing to end (false).
package com.cyvabex.cloud.juslogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LoginDelegate {

    /** init's answer when the engine started (the app checks for 1). */
    public static final int INIT_OK = 1;
    /** init's answer when the engine could not start: its native library is not available here. */
    public static final int INIT_FAILED = 0;

    public interface Callback {
        void mtcLoginOk();

        void mtcLoginDidFail();

        void mtcLogoutOk();

        void mtcLogouted();

        void mtcAuthRequire(String id, String nonce);
    }

    /** Marks the application object that initialises the SDK. */
    public interface InitStat {
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Callback callback;

    private LoginDelegate() {
    }

    public static int init(Context context, String appKey) {
        return INIT_FAILED;
    }

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    /** Refused: the engine is not available here. The failure also comes to the callback set by then. */
    public static boolean login(String user, String password, String server) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Callback cb = callback;
                if (cb != null) {
                    cb.mtcLoginDidFail();
                }
            }
        });
        return false;
    }

    /** Nothing is logged in, so there is nothing to log out. */
    public static boolean logout() {
        return false;
    }

    public static void enterBackground() {
    }

    public static void destroy() {
        callback = null;
    }
}
