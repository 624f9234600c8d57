/*
 * UI-thread step for a failed message-reminder setting. Unless the activity is finishing, it
 * unchecks the single-important switch and shows a long network-error toast.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class MsgRemindFailRunnable implements Runnable {
    final MsgRemindSettingCallback owner;

    MsgRemindFailRunnable(MsgRemindSettingCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!this.owner.activity.isFinishing()) {
            this.owner.activity.receiveSingleImportant.setChecked(false);
            ToastUtil.showLongToast(this.owner.activity, this.owner.activity.getString(R.string.net_error));
        }
    }
}
