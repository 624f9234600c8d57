/*
 * Receives the picked sign-in time and acts only when result is 0. The time is checked with
 * isValidTimeRange(true, ...). A valid time is formatted as HH:mm and written into the activity's
 * sign-in hour, minute and startTime, and into the on-screen label.
 */
package com.elretor.module.signwork;

import com.elretor.R;
import com.elretor.util.DateTimePickerDialog;
import com.elretor.util.ToastUtil;

import java.util.Calendar;

class WorkShiftDateSetListener implements DateTimePickerDialog.DateSelectListener {
    final WorkShiftClickListener workShiftClick;

    WorkShiftDateSetListener(WorkShiftClickListener workShiftClick) {
        this.workShiftClick = workShiftClick;
    }

    public void onGetDate(int result, int year, int month, int day, int leader, int hour,
                          int minute) {
        if (result == 0) {
            // true selects the sign-in side of the range check. A rejected time shows an error
            // toast and changes nothing.
            if (!workShiftClick.settingActivity.isValidTimeRange(true, hour, minute)) {
                ToastUtil.showCustomToastView(workShiftClick.settingActivity.mContext,
                        workShiftClick.settingActivity.mContext.getResources().getString(R.string.setting_error),
                        workShiftClick.settingActivity.mContext.getResources().getString(R.string.setting_error_signin_time), 0, false);
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month - 1, day, hour, minute);
                // The values are zero-padded, so hour 9 and minute 0 become "09:00". This is the
                // same form WorkShiftClickListener splits on ':'.
                String text = String.format("%02d:%02d", hour, minute);
                // The stored fields change only when settings are loaded, but the label below is
                // updated either way.
                if (workShiftClick.settingActivity.currentSettings != null) {
                    workShiftClick.settingActivity.signInHour = hour;
                    workShiftClick.settingActivity.signInMinute = minute;
                    workShiftClick.settingActivity.currentSettings.setStartTime(text);
                }

                workShiftClick.settingActivity.signInTimeText.setText(text);
            }
        }

    }
}
