/*
 * Reacts to focus changes on the task details title field: on focus, the overlay layer appears
 * only if the soft keyboard is already shown for that field; on blur, the layer is hidden and
 * saveTitle stores the title.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.util.InputMethodUtil;

class TaskDetailsDescFocusListener implements View.OnFocusChangeListener
{
    final TaskDetailsInfoActivity activity;

    TaskDetailsDescFocusListener(TaskDetailsInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            if (InputMethodUtil.isSoftInputShown(activity, activity.titleEditText))
                activity.layerLayout.setVisibility(View.VISIBLE);
            return;
        }
        else
        {
            activity.layerLayout.setVisibility(View.GONE);
            activity.saveTitle();
        }
    }
}
