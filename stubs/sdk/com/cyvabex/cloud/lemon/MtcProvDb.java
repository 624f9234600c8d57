// Stand-in for the Cyvabex cloud "Mtc" engine's provisioning database (com.cyvabex.cloud.lemon.MtcProvDb).
// No login ever succeeds here (the native engine is not available), so no profile is current: "".
package com.cyvabex.cloud.lemon;

public class MtcProvDb {

    private MtcProvDb() {
    }

    public static String Mtc_ProvDbGetCurProfUser() {
        return "";
    }
}
