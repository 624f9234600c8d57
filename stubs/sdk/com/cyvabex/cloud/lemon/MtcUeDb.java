// Stand-in for the Cyvabex cloud "Mtc" engine's user database (com.cyvabex.cloud.lemon.MtcUeDb). No login
// ever succeeds here (the native engine is not available), so no password or server is stored: "".
package com.cyvabex.cloud.lemon;

public class MtcUeDb {

    private MtcUeDb() {
    }

    public static String Mtc_UeDbGetPassword() {
        return "";
    }

    public static String Mtc_UeDbGetServer() {
        return "";
    }
}
