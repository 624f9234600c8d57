/*
 * Puts the session list into search mode when the search bar is tapped. It reports a search
 * tracking event, sets the searching flag, hides the title bar and turns off pull-to-refresh while
 * searching.
 */
package com.elretor.module.session;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.SearchBarView;

class SessionSearchBarListener extends SearchBarView.SearchBarClickCallback {

    final SessionActivity activity;

    SessionSearchBarListener(SessionActivity activity, SearchBarView searchBar) {
        // The base class is an inner class of SearchBarView, so this qualified super call binds
        // the listener to the given search bar instance.
        searchBar.super();
        this.activity = activity;
    }

    @Override
    public void onSearchBarClick(View v) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.search_ngrplist));
        activity.inSearchMode = true;
        activity.searchBar.setSearchMode(true);
        activity.titleBar.setVisibility(View.GONE);
        // The popup overlay is shown only while the search bar's cancel control is showing, and
        // hidden otherwise.
        if (activity.searchBar.isCancelShowing()) {
            activity.popView.setVisibility(View.VISIBLE);
        } else {
            activity.popView.setVisibility(View.GONE);
        }
        activity.refreshView.setRefreshEnabled(false);
    }
}
