/*
 * Enters search mode when the GroupsActivity search bar is tapped. It sets the activity's and the
 * bar's search flags, hides the tabs and the title bar, shows the pop view and reports a
 * search-click event.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.SearchBarView;

class SearchBarClickListener extends SearchBarView.SearchBarClickCallback {
    final GroupsActivity activity;

    SearchBarClickListener(GroupsActivity activity, SearchBarView searchBar) {
        // As in CancelSearchListener, the bar is supplied as the enclosing instance that the inner
        // superclass needs.
        searchBar.super();
        this.activity = activity;
    }

    @Override
    public void onSearchBarClick(View view) {
        activity.inSearch = true;
        activity.searchBar.setSearching(true);
        activity.hideTabs();
        activity.hideTitleBar();
        // The branch reads isSearching right after setSearching(true), so the pop view is shown
        // unless the bar reports that it is not searching.
        if (activity.searchBar.isSearching()) {
            activity.showPopView();
        } else {
            activity.hidePopView();
        }
        /**
         * 埋点：搜索
         */
        IMOApp.p().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_group_chat_plus_sign_search_click));
    }
}
