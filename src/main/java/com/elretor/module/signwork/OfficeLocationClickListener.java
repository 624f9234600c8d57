/*
 * Opens the location picker with the saved office coordinates passed as extras, and records a
 * tracking event. The picked location comes back under request code 2.
 */
package com.elretor.module.signwork;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.location.PickLocationWithPoiSearchActivity;
import com.elretor.util.AppUtils;

class OfficeLocationClickListener implements View.OnClickListener {
    final CElecAttendenceSettingActivity settingActivity;

    OfficeLocationClickListener(CElecAttendenceSettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(settingActivity, PickLocationWithPoiSearchActivity.class);
        intent.putExtra("latitude", settingActivity.currentSettings.getLat());
        // The extra key is spelled "longtitude". Renaming it breaks the handoff unless the picker
        // reads the new key.
        intent.putExtra("longtitude", settingActivity.currentSettings.getLng());
        // Request code 2 keeps this result apart from codes 1 and 3, which the work-day and offset
        // pickers use.
        settingActivity.startActivityForResult(intent, 2);

        // 埋点
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.work_attendance_setting_office_location_click));
    }
}
