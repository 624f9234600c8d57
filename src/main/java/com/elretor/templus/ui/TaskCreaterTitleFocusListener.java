/*
 * Keeps the task creation title field in step with focus: on focus, taskTitle is reloaded into the
 * field and the clear button shows only when a title exists; on blur, the button is hidden.
 */
package com.elretor.templus.ui;

import android.text.TextUtils;
import android.view.View;

class TaskCreaterTitleFocusListener implements View.OnFocusChangeListener
{
    final TasKCreaterFragmentActivity activity;

    TaskCreaterTitleFocusListener(TasKCreaterFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean b)
    {
        if (b)
        {
            activity.taskNameEdit.setText(activity.taskTitle);

            if (!TextUtils.isEmpty(activity.taskTitle))
            {
                activity.deleteButton.setVisibility(View.VISIBLE);
            }
            else
            {
                activity.deleteButton.setVisibility(View.GONE);
            }
        }
        else
        {
            activity.deleteButton.setVisibility(View.GONE);

            // The field's text is read, not taskTitle, and each blur with text logs the event
            // again.
            if (!TextUtils.isEmpty(activity.taskNameEdit.getText().toString()))
            {
                activity.logClientEvent("task_create_with_title");
            }
        }
    }
}
