/*
 * Lazily created singleton that forwards log lines to the single SdCardLogThread, starting that
 * thread on first use, but only while FeatureFlags.isFeature8Enabled() is true. Any exception from
 * the thread is printed and swallowed, so logging never throws to the caller.
 */
package com.elretor.network.Log;

import com.elretor.appconfig.FeatureFlags;

/**
 * 实现记录日志的单实例
 */
public class LogFacade {
    private static volatile LogFacade instance = null;
    /**
     * Static, so once the constructor clears it, logging stays off for the whole process even if
     * the flag later turns on.
     */
    private static boolean enabled = true;

    private LogFacade() {
        if (!FeatureFlags.isFeature8Enabled()) {
            enabled = false;
        }
    }

    public static LogFacade getInstance() {
        if (instance == null)
            synchronized (LogFacade.class) {
                if (instance == null)
                    instance = new LogFacade();
            }

        return instance;
    }

    public void log(String log) {
        if (enabled && FeatureFlags.isFeature8Enabled()) {
            try {
                if (!SdCardLogThread.getInstance().isRunning()) {
                    SdCardLogThread.getInstance().setRunning(true);
                }
                if (!SdCardLogThread.getInstance().isAlive()) {
                    synchronized (SdCardLogThread.class) {
                        if (!SdCardLogThread.getInstance().isAlive()) {
                            SdCardLogThread.getInstance().start();
                        }
                    }
                }
                SdCardLogThread.getInstance().enqueue(log);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
