/*
 * Runnable that shows a network-failure toast on the settings activity and changes no settings
 * state.
 */
package com.elretor.templus.ui;

import com.elretor.util.ToastUtil;

class TaskSettingsErrorRunnable implements Runnable {
    final TaskSettingsActivity activity;

    TaskSettingsErrorRunnable(TaskSettingsActivity taskSettingsActivity) {
        activity = taskSettingsActivity;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastView(activity, "网络不给力", "", 0,
                false);
    }
}
