/*
 * Hides the remind banner on click and records in the tree manager which tip was closed.
 */
package com.elretor.module.organize;

import android.view.View;

import com.elretor.R;

class OrganizeTipsClickListener implements View.OnClickListener {
    final OrganizeActivity activity;

    OrganizeTipsClickListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 不再提示
        activity.remindLayout.setVisibility(View.GONE);
        // The kind of tip is found by comparing the shown text with the manage_org_tips string;
        // any other text is treated as the update tip.
        if (activity.getResources().getString(R.string.manage_org_tips).equals(activity.remindText.getText())) {
            activity.corpTreeManager.setManageTipClosed(true);
        } else {
            activity.corpTreeManager.setUpdateTipClosed(true);
        }
    }
}
