/*
 * Listener for the message-reminder setting request from the system settings screen. Success saves
 * the returned value as a string mask. Failure and timeout log the setting and, unless the
 * activity is finishing, queue a UI runnable that unchecks the switch.
 */
package com.elretor.module.config;

import com.elretor.common.dnd.MsgRemindListener;
import com.elretor.common.dnd.MsgRemindSetting;
import com.elretor.database.ChatDataManager;
import com.elretor.util.AppLog;

class MsgRemindSettingCallback implements MsgRemindListener {
    final SystemSetActivity activity;

    MsgRemindSettingCallback(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSettingClassification(MsgRemindSetting entiy) {
        // The mask is saved before the finishing check, so it is stored even when no UI runnable
        // is queued.
        ChatDataManager.getInstance().saveValue("MsgRemindSettingMask", "" + entiy.getValue());
        if (!this.activity.isFinishing()) {
            this.activity.runOnUiThread(new MsgRemindSuccessRunnable(this));
        }
    }

    @Override
    public void onFail(MsgRemindSetting entiy, int result, String msg) {
        AppLog.logError("SystemSetActivity", "onFail(" + entiy + ")");
        if (!this.activity.isFinishing()) {
            this.activity.runOnUiThread(new MsgRemindFailRunnable(this));
        }
    }

    @Override
    public void onTimeOut(MsgRemindSetting entiy) {
        AppLog.logError("SystemSetActivity", "onTimeOut(" + entiy + ")");
        if (!this.activity.isFinishing()) {
            this.activity.runOnUiThread(new MsgRemindTimeOutRunnable(this));
        }
    }
}
