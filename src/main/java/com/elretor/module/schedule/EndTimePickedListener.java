/*
 * Receives the end date and time chosen in the picker. It converts the date and time to epoch
 * seconds and stores them as the calendar's end time. It then rebuilds the reminder choices for
 * the current mode and redraws the time views.
 */
package com.elretor.module.schedule;

import java.util.Calendar;

class EndTimePickedListener
        implements com.elretor.util.DateTimePickerDialog.DateSelectListener
{

    public void onGetDate(int n, int year, int month, int day, int dayOfWeek, int hour, int minutes)
    {
        // Only a callback with n equal to 0 changes anything; any other value leaves the schedule
        // as it is.
        if(n == 0) {
            Calendar calendar = Calendar.getInstance();
            if(parent.activity.fullDayCheck.isChecked()) {
                // Picker months are one-based while Calendar months are zero-based, hence month -
                // 1; in all-day mode the picked hour and minute are ignored and the end is pinned
                // to 23:59:59 of that day.
                calendar.set(year, month - 1, day, 23, 59, 59);
                // Milliseconds are divided by 1000 because the calendar stores times in seconds.
                parent.activity.calendar.setEndTime(calendar.getTimeInMillis() / 1000L);
				parent.activity.initAllDayReminderOptions();
            } else {
                // Timed mode keeps the picked hour and minute.
                calendar.set(year, month - 1, day, hour, minutes);
                parent.activity.calendar.setEndTime(calendar.getTimeInMillis() / 1000L);
				parent.activity.initReminderOptions();
            }
            parent.activity.updateTimeViews(parent.activity.fullDayCheck.isChecked());
        }
    }

    EndTimePickedListener(EndTimeClickListener endTimeClickListener)
    {
        super();
        parent = endTimeClickListener;
    }

	final EndTimeClickListener parent;
}
