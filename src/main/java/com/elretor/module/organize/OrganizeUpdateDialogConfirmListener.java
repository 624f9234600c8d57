/*
 * Confirm button of the update dialog: it closes the dialog, then shows the remind banner with the
 * has-update text when the tree manager reports a newer organization, and hides the banner
 * otherwise.
 */
package com.elretor.module.organize;

import android.view.View;

import com.elretor.R;

/**
 * Update dialog confirm listener
 */
class OrganizeUpdateDialogConfirmListener implements View.OnClickListener {
    final OrganizeActivity activity;

    OrganizeUpdateDialogConfirmListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        if (activity.corpTreeManager.hasNewOrganize()) {
            activity.remindLayout.setVisibility(View.VISIBLE);
            activity.remindText.setText(R.string.organize_has_update);
        } else {
            activity.remindLayout.setVisibility(View.GONE);
        }
    }
}
