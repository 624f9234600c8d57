/*
 * Shows the approval list's popup by passing the activity's titleBg view to showPopupWindow, only
 * while finishedState is false; clicks in the finished state do nothing.
 */
package com.elretor.module.workbench;

import android.view.View;

class ApproveListReloadListener implements View.OnClickListener {

    final ApproveListActivity activity;

    ApproveListReloadListener(ApproveListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.finishedState) {
            activity.showPopupWindow(activity.titleBg);
        }
    }
}
