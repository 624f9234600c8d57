/*
 * Puts the member list into search mode when the search bar is tapped, setting the searching flag
 * and the bar's search mode.
 */
package com.elretor.module.session;

import android.view.View;

import com.elretor.view.SearchBarView;

class SessionUserInfoSearchBarListener extends SearchBarView.SearchBarClickCallback {

    final SessionUserInfoListActivity activity;

    SessionUserInfoSearchBarListener(SessionUserInfoListActivity activity, SearchBarView sv) {
        sv.super();
        this.activity = activity;
    }

    @Override
    public void onSearchBarClick(View v) {
        activity.searching = true;
        activity.searchBar.setSearchMode(true);
        // The overlay and title swap happen only while the title bar is still visible. A repeated
        // tap after the title is hidden changes neither of them.
        if (activity.mTitleBar.getVisibility() == View.VISIBLE) {
            activity.popView.setVisibility(View.VISIBLE);
            activity.mTitleBar.setVisibility(View.GONE);
        }
    }
}
