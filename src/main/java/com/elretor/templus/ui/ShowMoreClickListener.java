/*
 * Forwards a click to the activity's handleBack and ignores which view was clicked.
 */
package com.elretor.templus.ui;

import android.view.View;

class ShowMoreClickListener implements View.OnClickListener {
    final TaskDetailsInfoActivity activity;

    ShowMoreClickListener(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.handleBack();
    }
}
