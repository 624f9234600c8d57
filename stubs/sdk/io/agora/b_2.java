// Stand-in for Agora signalling's API class, kept under the shrunk name the app uses (io.agora.b_2).
// Agora signalling is native code that talks to Agora's servers, so it is not available here: it never
// goes online, a login ends with onLoginFailed and a phone invitation with onInviteFailed, through the
// callbacks the app set, on the main thread.
package io.agora;

import android.os.Handler;
import android.os.Looper;

public class b_2 {

    /** The failure code reported here: the signalling service is not available. */
    public static final int ECODE_NOT_AVAILABLE = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private NativeAgoraAPI.a_2 callback;

    b_2() {
    }

    public void callbackSet(NativeAgoraAPI.a_2 callback) {
        this.callback = callback;
    }

    /** 0: offline. Nothing can log in here, so it stays offline. */
    public int isOnline() {
        return 0;
    }

    public void login(String appId, String account, String token, int uid, String deviceID) {
        final NativeAgoraAPI.a_2 cb = callback;
        if (cb != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    cb.onLog("signalling not available here: login of " + account + " failed");
                    cb.onLoginFailed(ECODE_NOT_AVAILABLE);
                }
            });
        }
    }

    /** Not online, so there is no session to end. */
    public void logout() {
    }

    public void channelInvitePhone2(final String channelID, String source, final String phoneNumber) {
        final NativeAgoraAPI.a_2 cb = callback;
        if (cb != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    cb.onInviteFailed(channelID, phoneNumber, 0, ECODE_NOT_AVAILABLE);
                }
            });
        }
    }

    /** No invitation was ever placed, so there is none to end. */
    public void channelInviteEnd(String channelID, String account, int uid) {
    }
}
