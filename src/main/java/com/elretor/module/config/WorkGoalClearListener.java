/*
 * Click listener that empties WorkGoalActivity's content field, discarding the typed goal in one
 * tap.
 */
package com.elretor.module.config;

import android.view.View;

class WorkGoalClearListener implements View.OnClickListener {
    final WorkGoalActivity activity;

    WorkGoalClearListener(WorkGoalActivity workGoalActivity) {
        this.activity = workGoalActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.contentEdit.setText("");
    }
}
