/*
 * Passes each click on the view it is set on to returnSelectedDays of the CWorkDayChooseActivity
 * given at construction.
 */
package com.elretor.module.signwork;

import android.view.View;

class WorkDayChooseClickListener implements View.OnClickListener {
    final CWorkDayChooseActivity activity;

    WorkDayChooseClickListener(CWorkDayChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.returnSelectedDays();
    }
}
