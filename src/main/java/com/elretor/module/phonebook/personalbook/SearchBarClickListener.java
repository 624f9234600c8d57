/*
 * Search bar callback for the contact fragment. It reports one of two tracking events, depending
 * on the connection type. It then opens the global search screen with an "exclude" extra of 16 and
 * hides the fragment search bar's cancel control.
 */
package com.elretor.module.phonebook.personalbook;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.search.SearchAllActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;
import com.elretor.view.SearchBarView;

class SearchBarClickListener extends SearchBarView.SearchBarClickCallback {
    final PersonPhoneBookContactFragment fragment;

    SearchBarClickListener(  final PersonPhoneBookContactFragment fragment0, final SearchBarView searchbarview) {
        // SearchBarClickCallback is an inner class of SearchBarView, so this qualified super call
        // binds the callback to the given bar instance.
        searchbarview.super();
        fragment = fragment0;
    }

    @Override
    public void onSearchBarClick(View view) {
        if (ServerConfig.isConnType1())
            IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEventParam(CommonConfig.TrackEvent.personality_frame_contact_tab_search_click));
        else
            IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEventParam(CommonConfig.TrackEvent.organization_frame_contact_tab_search_click));
        Intent intent = new Intent(fragment.getActivity(), SearchAllActivity.class);
        intent.putExtra("exclude", 16);
        fragment.startActivity(intent);
        fragment.searchBar.setSeachCancleVISIBLE(View.GONE);
    }
}
