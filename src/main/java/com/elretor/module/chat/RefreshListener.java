/*
 * A pull-to-refresh on GroupsActivity's list reloads its groups from the server through
 * refreshFromServer.
 */
package com.elretor.module.chat;

import com.elretor.view.pullview.RefreshableView;

class RefreshListener implements RefreshableView.OnRefreshListener {
    final GroupsActivity activity;

    RefreshListener(GroupsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshableView view) {
        activity.refreshFromServer();
    }
}
