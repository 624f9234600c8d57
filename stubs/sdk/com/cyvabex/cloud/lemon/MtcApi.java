// Stand-in for the Cyvabex cloud "Mtc" engine's MtcApi (com.cyvabex.cloud.lemon). The engine is native
// code downloaded at run time and talks to the vendor's servers, so login is not available here and fails
// (ZFAILED); nothing is sent anywhere.
package com.cyvabex.cloud.lemon;

import org.json.JSONObject;

public class MtcApi {

    private MtcApi() {
    }

    public static int login(String user, JSONObject loginParams) {
        return MtcConstants.ZFAILED;
    }
}
