/*
 * Opens a date-time picker for the schedule's begin time when clicked, after logging a tracking
 * event. The result goes to a StartTimePickedListener that reaches the activity through this
 * listener.
 */
package com.elretor.module.schedule;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.DateTimePickerDialog;

class StartTimeClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
		IMOApp.getInstance().reportEvent("client_event",
				AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_start_time));

		DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(activity, "取消", null);
		// The picker mode depends only on whether the calendar is all-day.
		dateTimePickerDialog.setMode(activity.calendar.isAllDay()? 28 : 31);
		// Begin time is stored in seconds and scaled to milliseconds; 0 or less counts as unset
		// and no initial time is passed.
		if (activity.calendar.getBeginTime() > 0)
		{
			dateTimePickerDialog.setInitTime(activity.calendar.getBeginTime() * 1000L);
		}
		// The callback keeps a reference to this listener to reach the shared activity state.
		dateTimePickerDialog.setDateListener(new StartTimePickedListener(this));
		dateTimePickerDialog.show();
    }

    StartTimeClickListener(CCalendarActivity activity)
    {
        super();
        this.activity = activity;
    }

	final CCalendarActivity activity;
}
