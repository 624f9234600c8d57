/*
 * Handles the pull-to-refresh gesture on the organization view. It reports tracking events and
 * stamps loadStartTime. If the tree has not loaded yet, it only tells the user that loading is
 * still running. Otherwise it asks the tree manager for an update and may reload the current
 * group.
 */
package com.elretor.module.organize;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.TreeViewState;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.ToastUtil;
import com.elretor.view.pullview.OrganizeRefreshableView;

/**
 * Refresh listener
 * 
 */
class OrganizeRefreshListener implements OrganizeRefreshableView.OnRefreshListener {
    final OrganizeActivity activity;

    OrganizeRefreshListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(OrganizeRefreshableView view) {


        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.corptree_pulltorefresh));
        AppLog.logError(activity.tag, "has new organize : " + activity.corpTreeManager.hasNewOrganize() + "\nneedLoad : "
                + activity.isEmptyTree + "\nisUpdateDept : " + activity.corpTreeManager.isUpdateDept());
        // The second event is sent only when a newer organization exists and no department update
        // is already running.
        if (activity.corpTreeManager.hasNewOrganize() && !activity.corpTreeManager.isUpdateDept()) {
            IMOApp.getInstance().reportEvent("client_event",
                    activity.getString(R.string.update_corptree_pullrefash));
        }

        activity.loadStartTime = System.currentTimeMillis();
        // Any load state other than eLoadSuccess only shows a toast, and no update is started.
        if (activity.corpTreeManager.getLoadState() != CommonConfig.LoadState.eLoadSuccess) {
            ToastUtil.showLongToastRes(activity.mContext, R.string.organize_loading);
        } else {
            if (!activity.corpTreeManager.isUpdateDept()) {
                activity.corpTreeManager.updateOrganize();
                // The loading view is shown only when the adapter has no rows; when rows exist it
                // stays hidden, so the current list remains visible.
                if (activity.adapter.getCount() == 0) {
                    activity.loadingView.setVisibility(View.VISIBLE);
                    activity.loadingView.startLoading();
                } else {
                    activity.loadingView.setVisibility(View.GONE);
                }

            }

            // This runs whether or not an update was started above, and only a group sort of -1
            // calls loadDept with the current node's id.
            TreeViewState model = (TreeViewState) activity.currentNode.getData();
            if (model != null && model.getGroupSort() == -1) {
                activity.corpTreeManager.loadDept(model.getId(), model.getGroupSort());
            }
        }
    }
}
