/*
 * Closes the other-tasks screen by finishing the activity it holds whenever the bound view is
 * clicked.
 */
package com.elretor.templus.ui;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final OtherTasksActivity activity;
    FinishOnClickListener(OtherTasksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
