/*
 * Click listener that just dismisses the activity's delete confirmation dialog, read from the
 * activity at click time, without deleting anything.
 */
package com.elretor.module.schedule;

import android.view.View;

class ScheduleCancelListener implements View.OnClickListener {
    final ScheduleDetailsActivity activity;

    ScheduleCancelListener(ScheduleDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.deleteDialog.dismiss();
    }
}
