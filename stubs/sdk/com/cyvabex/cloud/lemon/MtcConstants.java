// Part of the Cyvabex cloud "Mtc" engine stand-in (not an engine class): the engine's return codes.
package com.cyvabex.cloud.lemon;

public final class MtcConstants {
    /** Done. */
    public static final int ZOK = 0;
    /** Failed; here: the native engine is not available. */
    public static final int ZFAILED = 1;

    private MtcConstants() {
    }
}
