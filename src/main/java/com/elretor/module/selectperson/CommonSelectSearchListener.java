/*
 * Runs a contact search for each non-empty search-bar input and switches the screen between the
 * result list and the empty-result layout. Matches come from the activity's searchContacts with a
 * limit argument of 50. Null or empty input clears the result adapter and leaves visibility
 * unchanged.
 */
package com.elretor.module.selectperson;

import android.view.View;

import com.elretor.dto.ListItem;
import com.elretor.view.SearchBarView;

import java.util.ArrayList;
import java.util.List;

class CommonSelectSearchListener implements SearchBarView.SearchListener {

    final CommonSelectActivity activity;

    CommonSelectSearchListener(CommonSelectActivity a) {
        activity = a;
    }

    @Override
    public void onSearch(View view, String input) {
        if (input != null && input.length() > 0) {
            //搜索状态
            List<ListItem> results = null;

            // If searchContacts throws, the exception is logged and results stays null. That case
            // falls through to the empty-result branch.
            try {
                results = activity.searchContacts(input, 50);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (results != null && results.size() > 0) {
                activity.searchResultAdapter.setItems(results);
                activity.searchResultAdapter.notifyDataSetChanged();
                activity.nothingLayout.setVisibility(View.GONE);
                // A match shows the result list in place of the content layout; each view is
                // changed only when it is not already in the target state.
                if (activity.searchResultListView.getVisibility() != View.VISIBLE) {
                    activity.searchResultListView.setVisibility(View.VISIBLE);
                }
                if (activity.contentLayout.getVisibility() == View.VISIBLE) {
                    activity.contentLayout.setVisibility(View.GONE);
                }
            } else { //空的搜索结果
                // The adapter keeps its previous items here; only the views change.
                activity.searchResultListView.setVisibility(View.GONE);
                activity.nothingLayout.setVisibility(View.VISIBLE);
            }
        } else {  //输入为空，清空搜索列表
            activity.searchResultAdapter.setItems(new ArrayList<ListItem>());
            activity.searchResultAdapter.notifyDataSetChanged();
        }
    }
}
