/*
 * Opens TaskBgActivity from the task details screen on tap, building the intent from the
 * activity's stored context and starting it through the details activity.
 */
package com.elretor.templus.ui;

import android.content.Intent;
import android.view.View;

class TaskBgOpenClickListener implements View.OnClickListener
{
    final TaskDetailsInfoActivity activity;

    TaskBgOpenClickListener(TaskDetailsInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity.mContext, TaskBgActivity.class);
        activity.startActivity(intent);
    }
}
