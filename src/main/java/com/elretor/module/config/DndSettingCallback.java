/*
 * Listener for a DND-time or auto-reply change made on the system settings screen. Each outcome is
 * passed to a runnable on the UI thread, which is skipped if the activity is finishing. Success
 * also saves the returned setting, and failure also logs the setting, the result code and the
 * message.
 */
package com.elretor.module.config;

import com.elretor.common.dnd.DndModelInfo;
import com.elretor.common.dnd.DndModelListener;
import com.elretor.common.dnd.DndModelStorage;
import com.elretor.util.AppLog;

/**
 * One callback serves two settings. When dnd is true it updates the DND time, otherwise the
 * auto-reply. index is the chosen entry and label is its text.
 */
class DndSettingCallback implements DndModelListener {
    final SystemSetActivity activity;
    final boolean dnd;
    final int index;
    final String label;

    DndSettingCallback(SystemSetActivity activity, boolean dnd, int index, String label) {
        this.activity = activity;
        this.dnd = dnd;
        this.index = index;
        this.label = label;
    }

    @Override
    public void onSetDndMode(DndModelInfo dndSetting) {
        if (!this.activity.isFinishing()) {
            this.activity.runOnUiThread(new DndSuccessRunnable(this, dndSetting));
        }
        // Saving does not depend on the finishing check, so the setting is stored even when no UI
        // update is queued.
        new DndModelStorage().saveDndModel(dndSetting);
    }

    @Override
    public void onFail(DndModelInfo obj, int result, String msg) {
        AppLog.logError("SystemSetActivity", "dnd-->onFail()--> " + obj + "\r\nret=" + result + ", errMsg=" + msg);
        if (!this.activity.isFinishing()) {
            this.activity.runOnUiThread(new DndFailUiRunnable(this));
        }
    }

    @Override
    public void onTimeOut(DndModelInfo obj) {
        if (!this.activity.isFinishing()) {
            this.activity.runOnUiThread(new DndTimeOutUiRunnable(this));
        }
    }
}
