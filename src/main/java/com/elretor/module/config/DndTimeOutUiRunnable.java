/*
 * UI-thread step for a timed-out DndSettingCallback request. Unless the activity is finishing, it
 * unchecks the DND switch and shows a long network-error toast.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class DndTimeOutUiRunnable implements Runnable {
    final DndSettingCallback owner;

    DndTimeOutUiRunnable(DndSettingCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!this.owner.activity.isFinishing()) {
            this.owner.activity.msgDnd.setChecked(false);
            ToastUtil.showLongToast(this.owner.activity, this.owner.activity.getString(R.string.net_error));
        }
    }
}
