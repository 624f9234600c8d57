/*
 * Closes the activity's delete dialog on click and does nothing else; deleteDialog must already be
 * set when this runs.
 */
package com.elretor.templus.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final TaskDetailsInfoActivity activity;

    DismissClickListener(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.deleteDialog.dismiss();
    }
}
