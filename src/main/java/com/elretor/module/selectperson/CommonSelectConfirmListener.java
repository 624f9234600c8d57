/*
 * On a confirm click, passes the activity and its current adapter list to the command handler,
 * then asks the handler to confirm the selection.
 */
package com.elretor.module.selectperson;

import android.view.View;

class CommonSelectConfirmListener implements View.OnClickListener {

    final CommonSelectActivity activity;

    CommonSelectConfirmListener(CommonSelectActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        // If no handler is set, the click does nothing.
        if (activity.cmdHandler != null) {
            activity.cmdHandler.setActivity(activity);
            activity.cmdHandler.setSelection(activity.getCurrentAdapterList());
            activity.cmdHandler.confirmSelection();
        }
    }
}
