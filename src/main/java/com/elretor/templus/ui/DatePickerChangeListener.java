/*
 * Keeps the date picker's current value on the activity and copies it into a preview text view on
 * every change. The three values are stored as requestCode, sendStatus and chatKind.
 * DateConfirmClickListener later reads them back from those fields to build the final date.
 */
package com.elretor.templus.ui;

import android.widget.TextView;

import com.elretor.templus.datepicker.MyDatePicker;
import com.elretor.util.CalendarUtils;

class DatePickerChangeListener implements MyDatePicker.OnChangeListener {
    final TasKCreaterFragmentActivity activity;
    final TextView dateView;

    DatePickerChangeListener(TasKCreaterFragmentActivity activity, TextView dateView) {
        this.activity = activity;
        this.dateView = dateView;
    }

    @Override
    public void onChange(int requestCode, int sendStatus, int chatKind, int day,
                         int hour, int min) {
        // These fields must be written before the text is built, because the padding below reads
        // them back from the activity.
        activity.requestCode = requestCode;
        activity.sendStatus = sendStatus;
        activity.chatKind = chatKind;
        // pad month and day to two digits
        if (activity.sendStatus < 10 && activity.chatKind < 10) {
            // The 星期 label is followed by CalendarUtils.getChineseWeekday(day), so the preview
            // shows the same padded date the confirm step parses, plus a weekday.
            dateView.setText(activity.requestCode + "-0"
                    + activity.sendStatus + "-"
                    + 0 + activity.chatKind + " 星期" + CalendarUtils.getChineseWeekday(day));
        } else if (activity.sendStatus >= 10 && activity.chatKind < 10) {
            dateView.setText(activity.requestCode + "-"
                    + activity.sendStatus + "-"
                    + 0 + activity.chatKind + " 星期" + CalendarUtils.getChineseWeekday(day));
        } else if (activity.sendStatus < 10 && activity.chatKind >= 10) {
            dateView.setText(activity.requestCode + "-"
                    + 0 + activity.sendStatus + "-"
                    + activity.chatKind + " 星期" + CalendarUtils.getChineseWeekday(day));
        } else {
            dateView.setText(activity.requestCode + "-"
                    + activity.sendStatus + "-"
                    + activity.chatKind + " 星期" + CalendarUtils.getChineseWeekday(day));
        }
    }

}
