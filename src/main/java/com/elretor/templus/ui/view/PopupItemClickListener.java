/*
 * Handles a tap on the first row of the task title bar's popup: it closes the popup, then passes
 * position 0 and the tapped view to the registered selection listener.
 */
package com.elretor.templus.ui.view;

import android.view.View;

class PopupItemClickListener implements View.OnClickListener {

    final TaskTitleView taskTitleView;

    PopupItemClickListener(TaskTitleView taskTitleView) {
        this.taskTitleView = taskTitleView;
    }

    @Override
    public void onClick(View v) {
        taskTitleView.dismissPopup();
        // The selection listener is optional, so with none set the tap only closes the popup.
        if (taskTitleView.onItemSelectedListener != null) {
            taskTitleView.onItemSelectedListener.onItemClick(0, v);
        }
    }
}
