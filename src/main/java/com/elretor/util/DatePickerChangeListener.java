/*
 * Copies each picker change into the dialog's fields, which ConfirmClickListener later reports,
 * and redraws the dialog's text with the current format.
 */
package com.elretor.util;

import com.elretor.templus.datepicker.MyDatePicker;

class DatePickerChangeListener implements MyDatePicker.OnChangeListener {
    final DateTimePickerDialog dialog;

    DatePickerChangeListener(DateTimePickerDialog dialogArg) {
        dialog = dialogArg;
    }

    @Override
    public void onChange(int y, int m, int d, int wd, int h, int mm) {
        dialog.year = y;
        dialog.month = m;
        dialog.day = d;
        dialog.hour = h;
        dialog.minute = mm;
        dialog.weekday = wd;

        // The time-mode format takes only hour and minute; the other formats take the date first.
        // String.format ignores unused trailing arguments, so a date-only format simply drops hour
        // and minute.
        if (dialog.isTimeMode(dialog.mode)) {
            dialog.dateTextView.setText(String.format(dialog.dateFormat, dialog.hour, dialog.minute));
        } else {
            dialog.dateTextView.setText(String.format(dialog.dateFormat, dialog.year, dialog.month, dialog.day,
                    CalendarUtils.getChineseWeekday(dialog.weekday), dialog.hour, dialog.minute));
        }
    }
}
