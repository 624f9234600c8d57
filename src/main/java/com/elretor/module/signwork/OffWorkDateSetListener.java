/*
 * Receives the picked sign-out time and acts only when result is 0. The time is checked with
 * isValidTimeRange(false, ...). A valid time is formatted as HH:mm and written into the activity's
 * sign-out hour, minute and endTime, and into the on-screen label.
 */
package com.elretor.module.signwork;

import com.elretor.R;
import com.elretor.util.DateTimePickerDialog;
import com.elretor.util.ToastUtil;

import java.util.Calendar;

class OffWorkDateSetListener implements DateTimePickerDialog.DateSelectListener {
    final OffWorkClickListener offWorkClick;

    OffWorkDateSetListener(OffWorkClickListener offWorkClick) {
        this.offWorkClick = offWorkClick;
    }

    public void onGetDate(int result, int year, int month, int day, int leader, int hour,
                          int minute) {
        if (result == 0) {
            // false selects the sign-out side of the range check. A rejected time shows an error
            // toast and changes nothing.
            if (!offWorkClick.settingActivity.isValidTimeRange(false, hour, minute)) {
                ToastUtil.showCustomToastView(offWorkClick.settingActivity.mContext,
                        offWorkClick.settingActivity.mContext.getResources().getString(R.string.setting_error),
                        offWorkClick.settingActivity.mContext.getResources().getString(R.string.setting_error_signoff_time), 0, false);
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month - 1, day, hour, minute);
                // The values are zero-padded, so hour 18 and minute 5 become "18:05". This is the
                // same form OffWorkClickListener splits on ':'.
                String text = String.format("%02d:%02d", hour, minute);
                // The stored fields change only when settings are loaded, but the label below is
                // updated either way.
                if (offWorkClick.settingActivity.currentSettings != null) {
                    offWorkClick.settingActivity.signOutHour = hour;
                    offWorkClick.settingActivity.signOutMinute = minute;
                    offWorkClick.settingActivity.currentSettings.setEndTime(text);
                }
                offWorkClick.settingActivity.signOutTimeText.setText(text);
            }
        }

    }
}
