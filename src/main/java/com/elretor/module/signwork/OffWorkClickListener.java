/*
 * Opens a time picker for the sign-out time. The picker starts at the time shown in
 * signOutTimeText, or at the current moment when that text holds no time. The chosen value is
 * handled by OffWorkDateSetListener, which reaches settingActivity through this listener.
 */
package com.elretor.module.signwork;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.CalendarUtils;
import com.elretor.util.DateTimePickerDialog;

import java.util.Calendar;

class OffWorkClickListener implements View.OnClickListener {
    final CElecAttendenceSettingActivity settingActivity;

    OffWorkClickListener(CElecAttendenceSettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View view) {
        DateTimePickerDialog dialog = new DateTimePickerDialog(settingActivity,
                settingActivity.getResources().getString(R.string.cancel), null);
        // Mode 3 is the same picker mode the sign-in picker uses.
        dialog.setMode(3);
        SpannableString text = new SpannableString(settingActivity.signOutTimeText.getText());
        String time = text.toString();
        // Empty text, or text without a colon, gives no time to parse, so the picker starts at
        // now.
        if (TextUtils.isEmpty(time) || time.indexOf(":") == -1) {
            dialog.setInitTime(System.currentTimeMillis());
        } else {
            String[] array = time.split(":");
            // Only an exact two-part "HH:mm" is used, so "18:30" gives today's date at 18:30. Text
            // with more than one colon leaves the initial time unset.
            if (array.length == 2) {
                Calendar calendar = Calendar.getInstance();
                int year = CalendarUtils.getYear(calendar);
                int month = CalendarUtils.getMonth(calendar);
                int day = CalendarUtils.getDayOfMonth(calendar);
                // clear() zeroes every field, so after set() the seconds and milliseconds are 0
                // and the start time falls exactly on the minute.
                calendar.clear();
                calendar.set(year, month, day, Integer.valueOf(array[0]),
                        Integer.valueOf(array[1]));
                dialog.setInitTime(calendar.getTimeInMillis());
            }
        }

        // The listener keeps a reference to this object so it can reach settingActivity.
        dialog.setDateListener(new OffWorkDateSetListener(this));
        dialog.show();

        // 埋点
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.work_attendance_setting_go_off_work_click));
    }
}
