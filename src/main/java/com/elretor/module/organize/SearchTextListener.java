/*
 * Runs a user search for each text the search bar reports and switches SearchOrganizeActivity
 * between the result list and the empty layout.
 */
package com.elretor.module.organize;

import android.view.View;

import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.view.SearchBarView;

import java.util.List;

class SearchTextListener implements SearchBarView.SearchListener {
    final SearchOrganizeActivity activity;

    SearchTextListener(SearchOrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch(View dropdown, String text) {
        if (text != null && text.length() > 0) {
            // The tree manager's selected ids and the value 50 go to ChatDataManager.searchUsers
            // along with the text.
            List<UserBaseInfo> result = ChatDataManager.getInstance().searchUsers(text, 50, activity.dataManager.getAllSelectedIds());
            if (result != null && result.size() > 0) {
                activity.resultAdapter.setUsers(result);
                activity.resultAdapter.notifyDataSetChanged();
                activity.resultListView.setVisibility(View.VISIBLE);
                activity.nothingLayout.setVisibility(View.GONE);
            } else {
                activity.resultAdapter.clearUsers();
                activity.resultAdapter.notifyDataSetChanged();
                activity.nothingLayout.setVisibility(View.VISIBLE);
                activity.resultListView.setVisibility(View.GONE);
            }
        } else {
            activity.nothingLayout.setVisibility(View.GONE);
            activity.resultListView.setVisibility(View.GONE);
        }
    }
}
