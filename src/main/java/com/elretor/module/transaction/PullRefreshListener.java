package com.elretor.module.transaction;

import android.view.View;

import com.elretor.view.pullview.RefreshableViewTransparentHead;

/**
 * Pulling the dashboard down reloads its data: the spinner replaces the pull image and a new
 * LoadDataTask starts (loadData starts none while one is running).
 */
class PullRefreshListener implements RefreshableViewTransparentHead.OnTransparentRefreshListener {

    final TransActionActivity activity;

    PullRefreshListener(TransActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshableViewTransparentHead view) {
        activity.pullImage.setVisibility(View.GONE);
        activity.loadData();
    }
}
