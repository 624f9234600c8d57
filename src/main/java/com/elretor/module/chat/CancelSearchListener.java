/*
 * Leaves search mode in GroupsActivity when the search bar's cancel is clicked. It clears and
 * resets the bar, brings back the tabs, the title and the current tab's empty state, hides both
 * result views and closes the keyboard.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.util.ScreenUtils;
import com.elretor.view.SearchBarView;

class CancelSearchListener extends SearchBarView.SearchBarListener {
    final GroupsActivity activity;

    CancelSearchListener(GroupsActivity activity, SearchBarView searchBar) {
        // SearchBarListener is an inner class of SearchBarView, so the bar instance must be
        // supplied as its enclosing object.
        searchBar.super();
        this.activity = activity;
    }

    @Override
    public void onCancleSearchClick(View view) {
        activity.inSearch = false;
        activity.searchBar.clear();
        activity.searchBar.setSearching(false);
        activity.hidePopView();
        activity.showTabs();
        activity.showTitleBar();
        activity.noResultLayout.setVisibility(View.GONE);
        activity.searchResultList.setVisibility(View.GONE);
        activity.showEmptyState(GroupsActivity.currentTab);
        ScreenUtils.hideKeyboard(activity);
    }
}
