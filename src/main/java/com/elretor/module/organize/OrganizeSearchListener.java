/*
 * Runs a user search for each keyword from the search bar. The outcome decides which views are
 * visible: the result list, emptyView, popView and the organization layout.
 */
package com.elretor.module.organize;

import android.view.View;

import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.view.SearchBarView;

import java.util.List;

/**
 * Search listener
 * 
 */
class OrganizeSearchListener implements SearchBarView.SearchListener {
    final OrganizeActivity activity;

    OrganizeSearchListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch(View searchView, String keyword) {
        // showSearch is called first for every keyword, including an empty one.
        activity.showSearch();

        if (keyword != null && keyword.length() > 0) {
            // At most 50 users are asked for, within the scope the tree manager reports.
            List<UserBaseInfo> users = ChatDataManager.getInstance().searchUsers(keyword, 50,
                    activity.corpTreeManager.getSearchScope());

            // When there are matches, only the result list is shown. A null or empty result clears
            // the adapter and shows only emptyView.
            if (null != users && users.size() > 0) {
                activity.searchAdapter.setUsers(users);
                activity.searchResultListView.setAdapter(activity.searchAdapter);
                activity.searchResultListView.setVisibility(View.VISIBLE);
                activity.organizeLayout.setVisibility(View.GONE);
                activity.popView.setVisibility(View.GONE);
                activity.emptyView.setVisibility(View.GONE);
            } else {
                activity.searchAdapter.clearUsers();
                activity.searchAdapter.notifyDataSetChanged();
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.searchResultListView.setVisibility(View.GONE);
                activity.popView.setVisibility(View.GONE);
                activity.organizeLayout.setVisibility(View.GONE);
            }
        } else {
            // A null or empty keyword brings back popView and the organization layout, and hides
            // the results and emptyView.
            activity.popView.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.GONE);
            activity.searchResultListView.setVisibility(View.GONE);
            activity.organizeLayout.setVisibility(View.VISIBLE);
        }
    }
}
