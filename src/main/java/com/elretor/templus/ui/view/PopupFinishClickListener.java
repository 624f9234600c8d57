/*
 * Handles a tap on the second row of the task title bar's popup: it closes the popup, then passes
 * position 1 and the tapped view to the registered selection listener.
 */
package com.elretor.templus.ui.view;

import android.view.View;

class PopupFinishClickListener implements View.OnClickListener {

    final TaskTitleView taskTitleView;

    PopupFinishClickListener(TaskTitleView taskTitleView) {
        this.taskTitleView = taskTitleView;
    }

    @Override
    public void onClick(View v) {
        taskTitleView.dismissPopup();
        // The selection listener is optional, so with none set the tap only closes the popup.
        if (taskTitleView.onItemSelectedListener != null) {
            taskTitleView.onItemSelectedListener.onItemClick(1, v);
        }
    }
}
