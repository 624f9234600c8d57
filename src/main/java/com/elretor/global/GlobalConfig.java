package com.elretor.global;

/**
 * App-wide switches set at run time.
 */
public class GlobalConfig {

    /** The update check found a newer version (the about screen shows the mark). */
    public static volatile boolean hasNewVersion = false;

    private GlobalConfig() {
    }
}
