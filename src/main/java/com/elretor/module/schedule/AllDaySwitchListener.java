/*
 * Reacts to a click on the all-day control of the schedule editor. It logs a tracking event and
 * copies the checkbox state into the edited calendar. It then rebuilds the reminder choices and
 * resets begin and end times for the new mode, and finally refreshes the time views. It reads the
 * checkbox as it stands and never toggles it.
 */
package com.elretor.module.schedule;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.CSimpleChooseAdapter;

class AllDaySwitchListener
    implements android.view.View.OnClickListener
{
    public void onClick(View view)
    {
    	
    	// The event name depends only on whether an existing schedule is being modified or a new
    	// one created.
    	String event =
			!activity.isModify
			? AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_all_day)
			: AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_change_schedule_all_day);
    	IMOApp.getInstance().reportEvent("client_event", event);

        activity.calendar.setAllDay(activity.fullDayCheck.isChecked());
        if(activity.fullDayCheck.isChecked()) {
        	// The reminder list must be rebuilt before it is read below, because the default
        	// reminder comes from the new list.
        	activity.initAllDayReminderOptions();

			activity.setAllDayTime();

			// In all-day mode the first option (index 0) becomes the reminder, both in the
			// calendar and in the visible label.
			activity.calendar.setRemindType(((Integer) ((CSimpleChooseAdapter.ChooseItem)activity.reminderOptions.get(0)).getValue()).intValue());
			activity.reminderValueView.setText(((CSimpleChooseAdapter.ChooseItem)activity.reminderOptions.get(0)).getText());
		} else {
			activity.initReminderOptions();
			
			// for modify mode and select again
			if( activity.isModify )
			{
				// When editing, leaving all-day mode restores the schedule's original begin and
				// end times instead of computing default ones.
				activity.calendar.setBeginTime(activity.originalCalendar.getBeginTime());
				activity.calendar.setEndTime(activity.originalCalendar.getEndTime());
			}
			else
			{
				activity.setDefaultTime();
			}

        	// In timed mode the third option (index 2) becomes the reminder.
        	activity.calendar.setRemindType(((Integer) ((CSimpleChooseAdapter.ChooseItem)activity.reminderOptions.get(2)).getValue()).intValue());
        	activity.reminderValueView.setText(((CSimpleChooseAdapter.ChooseItem)activity.reminderOptions.get(2)).getText());
        }
        // The views are redrawn last so they show the times and mode set above.
        activity.updateTimeViews(activity.fullDayCheck.isChecked());
    }

    AllDaySwitchListener(CCalendarActivity activity)
    {
        super();
        this.activity = activity;
    }

	final CCalendarActivity activity;
}
