/*
 * Opens the task creation screen's date picker whenever the attached view is tapped.
 */
package com.elretor.templus.ui;

import android.view.View;

class TaskCreaterActionClickListener implements View.OnClickListener
{
    final TasKCreaterFragmentActivity activity;

    TaskCreaterActionClickListener(TasKCreaterFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.showDatePicker();
    }
}
