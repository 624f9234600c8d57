/*
 * Runnable that shows the request_fail toast after a failed work-goal save, using the activity's
 * application context; the screen stays open for another try.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class WorkGoalRequestFailRunnable implements Runnable {
    final WorkGoalProfileCallback parent;

    WorkGoalRequestFailRunnable(WorkGoalProfileCallback workGoalProfileCallback) {
        this.parent = workGoalProfileCallback;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastResources(this.parent.activity.getApplicationContext(), 0, R.string.request_fail, 0, false);
    }
}
