/*
 * Click listener that confirms deletion. It starts the calendar logic's delete task for the
 * activity's schedule id, stores the returned request id in the activity's requestId field, shows
 * a waiting dialog, and then dismisses the confirmation dialog.
 */
package com.elretor.module.schedule;

import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;

class ScheduleDeleteListener implements View.OnClickListener {
    final ScheduleDetailsActivity activity;

    ScheduleDeleteListener(ScheduleDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.requestId = IMOApp.getInstance().getCalendarLogic().startDeleteTask(activity.schedule.getScheduleId());
        activity.ShowWaitingDialog(activity.getResources().getString(R.string.deleting_schedule));
        activity.deleteDialog.dismiss();
    }
}
