/*
 * Handles clicks on the switcher that lets others set schedules for the user, and reports a
 * tracking event on each click. Turning it on happens at once. Turning it off only opens the
 * confirmation dialog, and that dialog's confirm listener does the work.
 */
package com.elretor.module.schedule;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class ScheduleSettingsSwitcherClickListener implements View.OnClickListener {

    final ScheduleSettingsActivity activity;

    ScheduleSettingsSwitcherClickListener(ScheduleSettingsActivity scheduleSettingsActivity) {
        activity = scheduleSettingsActivity;
    }

    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.iv_switcher:
            IMOApp.getInstance().reportEvent("client_event",  AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_allow_others_to_set_the_agenda_for_me));
            // The tag is compared by its text, so Integer 0 and "0" both count as off; the tag
            // must be non-null before the first click.
            if("0".equals(view.getTag().toString()))
            {
            	IMOApp.getInstance().getCalendarLogic().startFetchTask(activity.allowViewItem.isChecked(), true);
            	activity.allowSetForMe = true;
                activity.switcher.setTag(Integer.valueOf(1));
                activity.switcher.setImageResource(R.drawable.icon_setting_item_checkbox_selected);
            } 
            else
            {
                activity.confirmDialog.show();
            }
            break;
        default:
            break;
        }
    }
}
