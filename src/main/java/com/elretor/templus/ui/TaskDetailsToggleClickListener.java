/*
 * Retries loading on the task details screen: it hides the error layout, shows the keyboard-aware
 * task layout again, then calls loadTask.
 */
package com.elretor.templus.ui;

import android.view.View;

class TaskDetailsToggleClickListener implements View.OnClickListener
{
    final TaskDetailsInfoActivity activity;

    TaskDetailsToggleClickListener(TaskDetailsInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.loadErrorLayout.setVisibility(View.GONE);
        activity.taskKeyboardLayout.setVisibility(View.VISIBLE);
        activity.loadTask();
    }
}
