/*
 * Handles cancel on task creation: when the title is not empty the user is asked to confirm,
 * otherwise the screen exits at once.
 */
package com.elretor.templus.ui;

import android.app.Activity;
import android.view.View;

class TaskCreaterCancelClickListener implements View.OnClickListener
{
    final TasKCreaterFragmentActivity activity;

    TaskCreaterCancelClickListener(TasKCreaterFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (!activity.isTitleEmpty())
        {
            activity.showExitConfirm();
        }
        else
        {
            // Cleanup runs and RESULT_OK with the launch intent is set before the event is logged,
            // and setResult must come before finish to reach the caller.
            activity.onExitCleanup();
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
            activity.logClientEvent("task_cancel_create");
            activity.finish();
        }
    }
}
