/*
 * Runnable for a failed allow-look change: it shows a network-failure toast, clears allowLook so
 * the switch listener stops sending, and flips the item back to its previous checked state.
 */
package com.elretor.templus.ui;

import com.elretor.util.ToastUtil;

class TaskSettingsFailRunnable implements Runnable {
    final TaskSettingsActivity activity;

    TaskSettingsFailRunnable(TaskSettingsActivity taskSettingsActivity) {
        activity = taskSettingsActivity;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastView(activity, "网络不给力", "", 0,
                false);
        activity.allowLook = false;
        activity.allowLookItem
                .setChecked(!activity.allowLookItem
                        .isChecked());
    }
}
