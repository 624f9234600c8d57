/*
 * Reacts to a click on the all-day row. It logs a tracking event, flips the checkbox itself and
 * mirrors the new state into the edited calendar. It then rebuilds reminder choices, resets times
 * for the chosen mode and redraws the time views.
 */
package com.elretor.module.schedule;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.CSimpleChooseAdapter;

class AllDayToggleListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
    	String event =
    			!activity.isModify
    			? AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_all_day)
    			: AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_change_schedule_all_day);
    	IMOApp.getInstance().reportEvent("client_event", event);
        // The toggle happens before any state is read, so every following step sees the new mode;
        // each click alternates between all-day and timed.
        activity.fullDayCheck.toggle();
        activity.calendar.setAllDay(activity.fullDayCheck.isChecked());
        if(activity.fullDayCheck.isChecked())
        {
        	// The reminder list is rebuilt first because the default reminder below is taken from
        	// it.
        	activity.initAllDayReminderOptions();
        	
			activity.setAllDayTime();

        	// In all-day mode this listener picks the second option (index 1) as the reminder.
        	activity.calendar.setRemindType(((Integer) ((CSimpleChooseAdapter.ChooseItem)activity.reminderOptions.get(1)).getValue()).intValue());
        	activity.reminderValueView.setText(((CSimpleChooseAdapter.ChooseItem)activity.reminderOptions.get(1)).getText());
        }
        else
        {
        	activity.initReminderOptions();
        	
        	// for modify mode and select again
			if( activity.isModify )
			{
				// When editing, the original schedule's times come back instead of fresh defaults.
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
        activity.updateTimeViews(activity.fullDayCheck.isChecked());
    }

    AllDayToggleListener(CCalendarActivity activity)
    {
        super();
        this.activity = activity;
    }

	final CCalendarActivity activity;
}
