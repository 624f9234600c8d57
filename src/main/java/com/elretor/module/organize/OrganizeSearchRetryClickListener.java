/*
 * On click, saves progress for the current node's data id with a group sort of 0, so currentNode
 * must be set beforehand.
 */
package com.elretor.module.organize;

import android.view.View;

class OrganizeSearchRetryClickListener implements View.OnClickListener {
    final OrganizeActivity activity;

    OrganizeSearchRetryClickListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveProgress(activity.currentNode.getDataId(), 0);
    }
}
