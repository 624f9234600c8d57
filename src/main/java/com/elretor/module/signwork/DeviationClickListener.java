/*
 * Opens the offset picker with the current deviation preselected. It builds a five-entry flag
 * list, with 1 on the matching row and 0 elsewhere, and passes it along with the raw value. The
 * result comes back under request code 3.
 */
package com.elretor.module.signwork;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

import java.util.ArrayList;

class DeviationClickListener implements View.OnClickListener {
    final CElecAttendenceSettingActivity settingActivity;

    DeviationClickListener(CElecAttendenceSettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View view) {
        Intent offSetIntent = new Intent(settingActivity, COffSetActivity.class);
        ArrayList<Integer> choices = new ArrayList<>();

        // One slot per row: four presets plus the custom row.
        for (int i = 0; i < 5; i++) {
            choices.add(0);
        }

        int curOffValue = settingActivity.currentSettings.getDeviation();
        // 300, 500, 800 and 1000 map to rows 0 to 3. Any other value, such as 650, marks row 4,
        // the custom row.
        switch (curOffValue) {
            case 300:
                choices.set(0, 1);
                break;
            case 500:
                choices.set(1, 1);
                break;
            case 800:
                choices.set(2, 1);
                break;
            case 1000:
                choices.set(3, 1);
                break;
            default:
                choices.set(4, 1);
                break;
        }

        offSetIntent.putIntegerArrayListExtra("offset", choices);
        // The raw value is sent as well, because the flags alone cannot tell which custom number
        // is in use.
        offSetIntent.putExtra("offset_value", curOffValue);
        settingActivity.startActivityForResult(offSetIntent, 3);

        // 埋点
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.work_attendance_setting_position_deviation_click));
    }
}
