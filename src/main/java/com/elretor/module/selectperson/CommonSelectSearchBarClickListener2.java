/*
 * When the search bar is tapped and canSearch allows it, enters search mode. It hides the title
 * bar, resets the bar, shows the cancel control, and shows the result list in place of the
 * content.
 */
package com.elretor.module.selectperson;

import android.view.View;

import com.elretor.view.SearchBarView;

class CommonSelectSearchBarClickListener2 extends SearchBarView.SearchBarClickCallback {

    final CommonSelectActivity activity;

    CommonSelectSearchBarClickListener2(CommonSelectActivity a, SearchBarView sbv) {
        sbv.super();
        activity = a;
    }

    @Override
    public void onSearchBarClick(View view) {
        // When canSearch returns false, the tap does nothing.
        if (activity.searchBar.canSearch()) {
            activity.mTitleBar.setVisibility(View.GONE);
            activity.searchBar.setSearching(true);
            activity.searchBar.reset();
            activity.searchBar.setSeachCancleVISIBLE(View.VISIBLE);
            activity.searchResultListView.setVisibility(View.VISIBLE);
            activity.contentLayout.setVisibility(View.GONE);
        }
    }
}
