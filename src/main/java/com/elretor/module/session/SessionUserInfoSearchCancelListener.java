/*
 * Takes the member list out of search mode. It clears the flag and the query, turns off the bar's
 * search mode, hides the overlay, shows the title bar and member list again and hides the
 * keyboard.
 */
package com.elretor.module.session;

import android.view.View;

import com.elretor.util.ScreenUtils;
import com.elretor.view.SearchBarView;

class SessionUserInfoSearchCancelListener extends SearchBarView.SearchBarListener {

    final SessionUserInfoListActivity activity;

    SessionUserInfoSearchCancelListener(SessionUserInfoListActivity activity, SearchBarView sv) {
        sv.super();
        this.activity = activity;
    }

    @Override
    public void onCancleSearchClick(View v) {
        activity.searching = false;
        activity.searchBar.clearText();
        activity.popView.setVisibility(View.GONE);
        activity.mTitleBar.setVisibility(View.VISIBLE);
        activity.searchBar.setSearchMode(false);
        // A search with no matches leaves the empty layout visible, so it is hidden here before
        // the member list returns.
        activity.emptyLayout.setVisibility(View.GONE);
        activity.userInfoList.setVisibility(View.VISIBLE);
        ScreenUtils.hideSoftInput(activity);
    }
}
