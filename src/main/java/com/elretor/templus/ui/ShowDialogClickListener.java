/*
 * Forwards a click to the activity's openDiscussChat and does no work of its own; the clicked view
 * is ignored.
 */
package com.elretor.templus.ui;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
    final TaskDetailsInfoActivity activity;

    ShowDialogClickListener(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openDiscussChat();
    }
}
