/*
 * Handles the done button in three ways. Unchanged settings just close the screen. Changed
 * settings are saved through the attendance logic when the network is up. Otherwise an error toast
 * appears and the screen stays open.
 */
package com.elretor.module.signwork;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.ToastUtil;

class CompleteClickListener implements View.OnClickListener {
    final CElecAttendenceSettingActivity settingActivity;

    CompleteClickListener(CElecAttendenceSettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View view) {
        // There is nothing to save here, so no save request and no tracking event are sent.
        if (!settingActivity.isSettingsChanged()) {
            settingActivity.finish();
        } else if (settingActivity.isNetworkAvailable()) {
            // The view is refreshed before the save call, and currentSettings is passed to
            // saveSetting as it stands.
            settingActivity.updateSettingsView();
            IMOApp.getInstance().getElecAttLogic().saveSetting(settingActivity.currentSettings);

            // 埋点
            IMOApp.getInstance().reportEvent("client_event",
                    AppUtils.getEnumName(CommonConfig.TrackEvent.work_attendance_setting_complete_click));
        } else {
            // When offline, the edits stay on screen so the user can retry.
            ToastUtil.showCustomToastView(settingActivity.mContext,
                    settingActivity.mContext.getResources().getString(R.string.err),
                    settingActivity.mContext.getResources().getString(R.string.wrong_net), 0, false);
        }
    }
}
