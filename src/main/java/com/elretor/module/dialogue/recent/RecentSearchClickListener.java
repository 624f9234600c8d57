/*
 * Handles taps on the message tab's search bar by reporting a search tracking event, opening the
 * global search screen and hiding the bar's cancel control.
 */
package com.elretor.module.dialogue.recent;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.search.SearchAllActivity;
import com.elretor.util.AppUtils;
import com.elretor.view.SearchBarView;

class RecentSearchClickListener extends SearchBarView.SearchBarClickCallback {
    final RecentContactFragment fragment;

    RecentSearchClickListener(RecentContactFragment fragment, SearchBarView searchBarView) {
        // This qualified super call is needed because SearchBarClickCallback is an inner class of
        // SearchBarView, so an enclosing instance must be supplied before the fragment is stored.
        searchBarView.super();
        this.fragment = fragment;
    }

    @Override
    public void onSearchBarClick(View view) {
        // 统计 进入消息搜索
        IMOApp.getInstance().reportEvent("client_event", AppUtils
                .toEventValue(((CommonConfig.TrackEvent) null).search_msgtab));
        Intent intent = new Intent(fragment.activity, SearchAllActivity.class);
        fragment.startActivity(intent);
        fragment.searchBar.setSeachCancleVISIBLE(View.GONE);
    }
}
