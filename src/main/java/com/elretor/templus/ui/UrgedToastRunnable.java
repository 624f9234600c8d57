/*
 * Shows the has_urged_performers toast with the activity itself as context, passing true as the
 * final argument, as DeleteSuccessRunnable does.
 */
package com.elretor.templus.ui;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class UrgedToastRunnable implements Runnable {
    final TaskDetailsInfoActivity activity;

    UrgedToastRunnable(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastDetailRes(activity, R.string.has_urged_performers, 0, true);
    }
}
