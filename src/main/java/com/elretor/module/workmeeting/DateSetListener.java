/*
 * Takes the date and time chosen for a new meeting and stores them in the activity as
 * startTimeMillis, or 0 when no valid time is chosen. A choice is shown through updateStartTime
 * only if it lies far enough ahead. Otherwise, or when the picker reports an error, the row shows
 * the optional placeholder.
 */
package com.elretor.module.workmeeting;

import com.elretor.R;
import com.elretor.util.DateTimePickerDialog;

import java.util.Calendar;

class DateSetListener implements DateTimePickerDialog.DateSelectListener {
    final WorkMetCreaterActivity activity;

    DateSetListener(WorkMetCreaterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetDate(int errCode, int year, int month, int day, int weekDay, int hour, int minute) {
        if (errCode == 0) {
            Calendar selected = Calendar.getInstance();
            // The picker month is one-based, so month - 1 is passed. set() leaves the seconds and
            // milliseconds at the current clock values.
            selected.set(year, month - 1, day, hour, minute);
            long nowLong = System.currentTimeMillis();
            this.activity.startTimeMillis = selected.getTimeInMillis();
            // the start time must lie at least five minutes in the future
            if (this.activity.startTimeMillis < nowLong + 300000L) {
                // For example, at 10:00 a choice of 10:03 is below 10:05, so it is rejected and
                // the row is reset to its gray placeholder.
                this.activity.startTimeMillis = 0;
                this.activity.startTimeText.setTextColor(this.activity.getResources().getColor(R.color.default_text_color_gray_white));
                this.activity.startTimeText.setText(this.activity.getResources().getString(R.string.enter_optional));
                this.activity.showTip(this.activity.getResources().getString(R.string.pretime_short_tip));
            } else {
                this.activity.updateStartTime(this.activity.startTimeMillis);
            }
        } else {
            // On a picker error only the value and the text are reset; the text color is left as
            // it was.
            this.activity.startTimeMillis = 0;
            this.activity.startTimeText.setText(this.activity.getResources().getString(R.string.enter_optional));
        }
    }
}
