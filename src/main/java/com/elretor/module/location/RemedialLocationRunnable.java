/*
 * Runnable that logs its start, then calls requestFreshLocation and logs again only when
 * PickLocationActivity is not finishing and poiResults exists but is empty. A null poiResults
 * skips the request.
 */
package com.elretor.module.location;

import com.elretor.util.AppLog;

/**
 *  补救定位请求
 */
class RemedialLocationRunnable implements Runnable {
    final PickLocationActivity activity;

    RemedialLocationRunnable(PickLocationActivity pickLocationActivity) {
        this.activity = pickLocationActivity;
    }

    @Override
    public void run() {
        AppLog.logError("PickLocationActivity", "补救定位开始。。。");
        if (!activity.isFinishing() && activity.poiResults != null && activity.poiResults.size() <= 0) {
            activity.requestFreshLocation();
            AppLog.logError("PickLocationActivity", "补救定位请求成功。。。");
        }
    }
}
