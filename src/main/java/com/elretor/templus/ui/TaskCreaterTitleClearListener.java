/*
 * Clears the title on tap, emptying both the stored taskTitle and the title field's text.
 */
package com.elretor.templus.ui;

import android.view.View;

class TaskCreaterTitleClearListener implements View.OnClickListener
{
    final TasKCreaterFragmentActivity activity;

    TaskCreaterTitleClearListener(TasKCreaterFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.taskTitle = "";
        activity.taskNameEdit.setText("");
    }
}
