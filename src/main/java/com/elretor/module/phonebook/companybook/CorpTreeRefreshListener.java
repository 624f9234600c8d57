/*
 * Handles pull-to-refresh on the corporate tree. It reports the pull and records the time, then
 * shows a toast and stops if the organization's load state is not success. Otherwise it starts a
 * reload unless one is already running. It also requests the current department again when that
 * department's group sort is -1.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.TreeViewState;
import com.elretor.util.AppUtils;
import com.elretor.util.ToastUtil;
import com.elretor.view.pullview.OrganizeRefreshableView;

class CorpTreeRefreshListener implements OrganizeRefreshableView.OnRefreshListener {
    final CorpTreeFragment fragment;

    CorpTreeRefreshListener(CorpTreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(OrganizeRefreshableView view) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.corptree_pulltorefresh));
        if (this.fragment.organizeManager.isLoaded() && !this.fragment.organizeManager.isUpdating()) {
            // This second event fires only for a refresh of a tree that is already loaded with no
            // update running.
            IMOApp.getInstance().reportEvent("client_event", this.fragment.getString(R.string.update_corptree_pullrefash));
        }
        // The timestamp is set before the load-state check, so even a refused pull counts as the
        // last load time.
        this.fragment.lastLoadTime = System.currentTimeMillis();
        if (this.fragment.organizeManager.getLoadState() != CommonConfig.LoadState.eLoadSuccess) {
            ToastUtil.showLongToastRes(this.fragment.getActivity(), R.string.organize_loading);
            return;
        }
        // An update already in progress is not restarted. The spinner is shown only when the tree
        // is empty; otherwise the view is hidden.
        if (!this.fragment.organizeManager.isUpdating()) {
            this.fragment.organizeManager.reload();
            if (this.fragment.treeAdapter.getCount() == 0) {
                this.fragment.loadingView.setVisibility(View.VISIBLE);
                this.fragment.loadingView.startLoading();
            } else {
                this.fragment.loadingView.setVisibility(View.GONE);
            }
        }
        // This runs whether or not a reload was started above, so the current department is
        // requested even while an update runs.
        if (this.fragment.currentDeptItem != null) {
            TreeViewState item = (TreeViewState) this.fragment.currentDeptItem.getData();
            if (item != null && item.getGroupSort() == -1) {
                this.fragment.organizeManager.loadDept(item.getId(), item.getGroupSort());
            }
        }
    }
}
