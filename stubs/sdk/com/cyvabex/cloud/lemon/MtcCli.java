// Stand-in for the Cyvabex cloud "Mtc" engine's client functions (com.cyvabex.cloud.lemon.MtcCli). The
// engine is native code downloaded at run time and talks to the vendor's servers, so it is not available
// here: the client is never logged in (state 0), and refresh and push settings fail (ZFAILED).
package com.cyvabex.cloud.lemon;

public class MtcCli {

    /** Client state: not logged in. */
    public static final int MTC_CLI_STATE_IDLE = 0;
    /** Client state: logged in (the app checks for 2). */
    public static final int MTC_CLI_STATE_LOGINED = 2;

    private MtcCli() {
    }

    public static int Mtc_CliGetState() {
        return MTC_CLI_STATE_IDLE;
    }

    public static int Mtc_CliRefresh() {
        return MtcConstants.ZFAILED;
    }

    public static int Mtc_CliSetPushParm(String pushParm) {
        return MtcConstants.ZFAILED;
    }
}
