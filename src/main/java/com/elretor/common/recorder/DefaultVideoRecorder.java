/*
 * Concrete recorder with a 6000 ms limit and a 100 ms tick, so the recorded duration reaches the
 * limit on tick 60 (60 × 100 = 6000); it ignores custom messages.
 */
package com.elretor.common.recorder;

import android.os.Message;

public class DefaultVideoRecorder extends VideoRecorder {

    /**
     * 最大时长6秒
     */
    private static final long MAX_DURATION = 6000L;
    /**
     * 默认间隔100毫秒
     */
    private static final long DEFAULT_INTERVAL_MILLS = 100L;

    @Override
    protected void handleCustomMessage(Message msg) {
    }

    @Override
    public long getMaxDuration() {
        return MAX_DURATION;
    }

    @Override
    protected long getIntervalMillis() {
        return DEFAULT_INTERVAL_MILLS;
    }

}
