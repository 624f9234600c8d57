/*
 * Closes the approval list's popup window on click; the activity's popupWindow field must already
 * be set when this fires.
 */
package com.elretor.module.workbench;

import android.view.View;

class ApproveListDismissListener implements View.OnClickListener {

    final ApproveListActivity activity;

    ApproveListDismissListener(ApproveListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
    }
}
