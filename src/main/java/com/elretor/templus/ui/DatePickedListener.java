/*
 * Mirrors each change of the custom date picker into a date label. The picked year, month and day
 * are stored on the activity and shown as year-month-day followed by 星期 and the weekday name that
 * CalendarUtils gives.
 */
package com.elretor.templus.ui;

import android.widget.TextView;

import com.elretor.templus.datepicker.MyDatePicker;
import com.elretor.util.CalendarUtils;

class DatePickedListener implements MyDatePicker.OnChangeListener {
    final TaskDetailsInfoActivity activity;
    final TextView dateView;

    DatePickedListener(TaskDetailsInfoActivity activity, TextView dateView) {
        this.activity = activity;
        this.dateView = dateView;
    }

    @Override
    public void onChange(int year, int month, int day, int weekday, int hour, int minute) {
        // itemCount, selectedIndex and retryCount hold year, month and day for
        // EndTimeConfirmListener, which formats them again on confirm. If this listener has not
        // fired, confirm uses whatever those fields held before.
        activity.itemCount = year;
        activity.selectedIndex = month;
        activity.retryCount = day;
        // The four branches pad month and day to two digits each on their own: 2024, 3, 15 gives
        // 2024-03-15; 2024, 11, 5 gives 2024-11-05; 2024, 11, 15 needs no padding.
        if (activity.selectedIndex < 10 && activity.retryCount < 10) {
            dateView.setText(activity.itemCount + "-0" + activity.selectedIndex + "-0" + activity.retryCount + " 星期" + CalendarUtils.getChineseWeekday(weekday));
        } else if (activity.selectedIndex >= 10 && activity.retryCount < 10) {
            dateView.setText(activity.itemCount + "-" + activity.selectedIndex + "-0" + activity.retryCount + " 星期" + CalendarUtils.getChineseWeekday(weekday));
        } else if (activity.selectedIndex < 10 && activity.retryCount >= 10) {
            dateView.setText(activity.itemCount + "-0" + activity.selectedIndex + "-" + activity.retryCount + " 星期" + CalendarUtils.getChineseWeekday(weekday));
        } else {
            dateView.setText(activity.itemCount + "-" + activity.selectedIndex + "-" + activity.retryCount + " 星期" + CalendarUtils.getChineseWeekday(weekday));
        }
    }
}
