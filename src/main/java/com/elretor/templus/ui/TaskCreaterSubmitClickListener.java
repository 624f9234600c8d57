/*
 * Forwards a tap on the submit control to the task creation screen's sendTask.
 */
package com.elretor.templus.ui;

import android.view.View;

class TaskCreaterSubmitClickListener implements View.OnClickListener
{
    final TasKCreaterFragmentActivity activity;

    TaskCreaterSubmitClickListener(TasKCreaterFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.sendTask();
    }
}
