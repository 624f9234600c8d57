/*
 * Click listener that closes WorkGoalActivity through finish without calling saveGoal, so typed
 * text is not submitted.
 */
package com.elretor.module.config;

import android.view.View;

class WorkGoalCloseListener implements View.OnClickListener {
    final WorkGoalActivity activity;

    WorkGoalCloseListener(WorkGoalActivity workGoalActivity) {
        this.activity = workGoalActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
