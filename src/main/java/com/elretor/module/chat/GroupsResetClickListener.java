/*
 * Returns GroupsActivity from search to its normal view. It clears the search flag and the bar,
 * hides the pop view and the results, shows the title bar and tabs again, restores the current
 * tab's empty state and closes the keyboard.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.util.ScreenUtils;

class GroupsResetClickListener implements View.OnClickListener {
    final GroupsActivity activity;

    GroupsResetClickListener(GroupsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.inSearch = false;
        activity.searchBar.clear();
        activity.searchBar.setSearching(false);
        activity.hidePopView();
        activity.hideSearchResults();
        activity.noResultLayout.setVisibility(View.GONE);
        activity.showTitleBar();
        activity.showTabs();
        activity.showEmptyState(GroupsActivity.currentTab);
        ScreenUtils.hideKeyboard(activity);
    }
}
