/*
 * Runnable that shows the wrong_net toast when a work-goal save times out; the activity stays
 * open, so the goal can be sent again.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class WorkGoalWrongNetRunnable implements Runnable {
    final WorkGoalProfileCallback parent;

    WorkGoalWrongNetRunnable(WorkGoalProfileCallback workGoalProfileCallback) {
        this.parent = workGoalProfileCallback;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastResources(this.parent.activity.getApplicationContext(), 0, R.string.wrong_net, 0, false);
    }
}
