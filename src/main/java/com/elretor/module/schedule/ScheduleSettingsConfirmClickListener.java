/*
 * Confirms turning the switcher off: it starts the calendar fetch task with the view checkbox's
 * state and false, records allowSetForMe as false, shows the unchecked image and closes the
 * dialog.
 */
package com.elretor.module.schedule;

import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;

class ScheduleSettingsConfirmClickListener implements View.OnClickListener {

    final ScheduleSettingsActivity activity;

    ScheduleSettingsConfirmClickListener(ScheduleSettingsActivity scheduleSettingsActivity) {
        activity = scheduleSettingsActivity;
    }

    public void onClick(View view)
    {
        IMOApp.getInstance().getCalendarLogic().startFetchTask(activity.allowViewItem.isChecked(), false);
		activity.allowSetForMe = false;
		// Tag 0 is what the switcher listener reads as off, so the next click turns the switch on
		// again without a dialog.
		activity.switcher.setTag(Integer.valueOf(0));
		activity.switcher.setImageResource(R.drawable.icon_setting_item_checkbox_default);
		activity.confirmDialog.dismiss();
    }
}
