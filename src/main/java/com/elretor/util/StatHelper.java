package com.elretor.util;

import com.elretor.common.CommonConfig;

/**
 * Statistics events (see AppUtils.buildEvent).
 */
public class StatHelper {

    private StatHelper() {
    }

    public static String buildEvent(CommonConfig.TrackEvent event) {
        return AppUtils.buildEvent(event);
    }
}
