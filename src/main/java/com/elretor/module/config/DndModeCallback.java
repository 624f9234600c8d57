/*
 * Listener for the result of turning DND mode on from the system settings screen. On success it
 * stores the returned setting, refreshes the settings manager and records when DND ends. On
 * failure or timeout it queues a UI-thread runnable that resets the switch.
 */
package com.elretor.module.config;

import com.elretor.common.dnd.DndModelInfo;
import com.elretor.common.dnd.DndModelListener;
import com.elretor.common.dnd.DndModelStorage;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class DndModeCallback implements DndModelListener {
    final SystemSetActivity activity;

    DndModeCallback(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetDndMode(DndModelInfo dndSetting) {
        new DndModelStorage().saveDndModel(dndSetting);
        IMOApp.getInstance().getSettingsManager().update(0);
        // The due time is the server time in seconds plus the duration, saved as a string. For
        // example, server time 1000 with a duration of 3600 stores "4600".
        ChatDataManager.getInstance().saveValue("DND_DUE_TIME", "" + (AppUtils.getServerTimeSeconds() + dndSetting.getDuration()));
    }

    @Override
    public void onFail(DndModelInfo obj, int result, String msg) {
        if (!this.activity.isFinishing()) {
            this.activity.runOnUiThread(new DndFailRunnable(this));
        }
    }

    @Override
    public void onTimeOut(DndModelInfo dndSetting) {
        if (!this.activity.isFinishing()) {
            this.activity.runOnUiThread(new DndTimeOutRunnable(this));
        }
    }
}
