package com.elretor.network.Log;

import android.os.Build;

import com.elretor.util.ServerConfig;

/**
 * Device and client version text reported with the push token.
 */
public class ClientInfo {

    /** Maker, model and Android version of the device. */
    public static String getMobileInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }

    /** The client's version name. */
    public static String getVersionInfo() {
        return "Android_" + ServerConfig.getVersionName();
    }
}
