/*
 * Reports that loading the settings failed. The screen falls back to default values, and the toast
 * shows the given message, or a generic failure string when the message is null or empty.
 */
package com.elretor.module.signwork;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class ShowErrorRunnable implements Runnable {
    final CElecAttendenceSettingActivity settingActivity;
    final String message;

    ShowErrorRunnable(CElecAttendenceSettingActivity settingActivity, String message) {
        this.settingActivity = settingActivity;
        this.message = message;
    }

    public void run() {
        // Defaults are applied first so the form is still filled when loading fails.
        settingActivity.applyDefaultSettings();
        ToastUtil.showCustomToastView(settingActivity.mContext,
                settingActivity.mContext.getResources().getString(R.string.err),
                TextUtils.isEmpty(message) ? settingActivity.mContext.getResources().getString(R.string.get_sign_setting_fail) : message, 0, false);
    }
}
