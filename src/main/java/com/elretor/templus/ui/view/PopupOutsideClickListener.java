/*
 * Closes the task title bar's popup when its background layer is tapped, without calling the
 * selection listener.
 */
package com.elretor.templus.ui.view;

import android.view.View;

class PopupOutsideClickListener implements View.OnClickListener {

    final TaskTitleView taskTitleView;

    PopupOutsideClickListener(TaskTitleView taskTitleView) {
        this.taskTitleView = taskTitleView;
    }

    @Override
    public void onClick(View v) {
        taskTitleView.dismissPopup();
    }
}
