/*
 * Handles a click on the schedule notification screen: it sets the activity's start animation mode
 * to 2, then has IMOApp go to the main activity from it.
 */
package com.elretor.module.schedule;

import android.content.Context;
import android.view.View;

import com.elretor.global.IMOApp;

class ScheduleNotificationClickListener implements View.OnClickListener {

    final ScheduleNotificationActivity activity;

    ScheduleNotificationClickListener(ScheduleNotificationActivity scheduleNotificationActivity) {
        activity = scheduleNotificationActivity;
    }

    public void onClick(View view)
    {
        activity.setStartActivityAnimMode(2);
        IMOApp.getInstance().goMainActivity((Context) activity);
    }
}
