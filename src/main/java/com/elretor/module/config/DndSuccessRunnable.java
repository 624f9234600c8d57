/*
 * UI-thread step after a successful DndSettingCallback request. It stores the chosen index and
 * shows the label on the matching settings row. For a DND change it also shows a toast with the
 * duration in hours.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.common.dnd.DndModelInfo;
import com.elretor.util.ToastUtil;

class DndSuccessRunnable implements Runnable {
    final DndSettingCallback owner;
    final DndModelInfo dndSetting;

    DndSuccessRunnable(DndSettingCallback owner, DndModelInfo dndSetting) {
        this.owner = owner;
        this.dndSetting = dndSetting;
    }

    @Override
    public void run() {
        if (!this.owner.activity.isFinishing()) {
            if (this.owner.dnd) {
                this.owner.activity.dndStep = this.owner.index;
                this.owner.activity.dndTime.setItemRightText(this.owner.label);
            } else {
                this.owner.activity.selectedIndex = this.owner.index;
                this.owner.activity.autoReply.setItemRightText(this.owner.label);
            }
            if (this.owner.dnd) {
                String hours;
                int duration = this.dndSetting.getDuration();
                // half an hour is shown as a word instead of an hour count
                if (duration == 1800) {
                    hours = "\u534a";
                } else {
                    // Integer division by 3600 drops any remainder: 7200 seconds gives "2" and
                    // 5400 gives "1".
                    hours = String.valueOf(duration / 3600);
                }
                // The hours text fills the placeholder in the DND-time toast string.
                ToastUtil.showLongToast(this.owner.activity, String.format(this.owner.activity.getString(R.string.setting_alter_dnd_time), new Object[]{hours}));
            }
        }
    }
}
