// Stand-in for the Cyvabex cloud "Mtc" engine's media settings (com.cyvabex.cloud.lemon.MtcMdm). The
// engine is native code, so no media runs here; the settings are kept in memory and read back.
package com.cyvabex.cloud.lemon;

public class MtcMdm {

    private static int bitrateMode;
    private static int resolutionWidth;
    private static int resolutionHeight;

    private MtcMdm() {
    }

    public static synchronized int Mtc_MdmAnGetBitrateMode() {
        return bitrateMode;
    }

    public static synchronized int Mtc_MdmAnSetBitrateMode(int mode) {
        bitrateMode = mode;
        return MtcConstants.ZOK;
    }

    /** Sets the capture resolution; 0 x 0 means the engine's default. */
    public static synchronized int Mtc_MdmAnSetResolution(int width, int height) {
        resolutionWidth = width;
        resolutionHeight = height;
        return MtcConstants.ZOK;
    }
}
