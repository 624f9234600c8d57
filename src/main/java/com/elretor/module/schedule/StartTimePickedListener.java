/*
 * Receives the begin date and time chosen in the picker. It stores them as the calendar's begin
 * time in epoch seconds, rebuilds the reminder choices for the current mode and redraws the time
 * views.
 */
package com.elretor.module.schedule;

import java.util.Calendar;

class StartTimePickedListener
        implements com.elretor.util.DateTimePickerDialog.DateSelectListener
{
    public void onGetDate(int n, int year, int month, int day, int dayOfWeek, int hour, int minutes)
    {
        // Only a callback with n equal to 0 is applied.
        if(n == 0) {
            Calendar calendar = Calendar.getInstance();
            // Month is one-based from the picker and zero-based in Calendar; unlike the end
            // picker, hour and minute are used even in all-day mode.
            calendar.set(year, month - 1, day, hour, minutes);
            // Milliseconds are divided by 1000 because the calendar stores seconds.
            parent.activity.calendar.setBeginTime(calendar.getTimeInMillis() / 1000L);
			if(parent.activity.fullDayCheck.isChecked()) {
				parent.activity.initAllDayReminderOptions();
			} else {
				parent.activity.initReminderOptions();
			}
            parent.activity.updateTimeViews(parent.activity.fullDayCheck.isChecked());
        }
    }

    StartTimePickedListener(StartTimeClickListener startTimeClickListener)
    {
        super();
        parent = startTimeClickListener;
    }

	final StartTimeClickListener parent;
}
