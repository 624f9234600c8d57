/*
 * Search bar click callback for SelectNativePhoneBookActivity. It logs a tracking event, opens
 * SearchAllActivity with an exclude value of 16, and hides the bar's cancel control.
 */
package com.elretor.module.selectperson;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.search.SearchAllActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;
import com.elretor.view.SearchBarView;

class SelectNativePhoneBookSearchListener extends SearchBarView.SearchBarClickCallback {
	final SelectNativePhoneBookActivity activity;

	@Override
    public void onSearchBarClick(View view) {
		// The event name reported depends on the connection type returned by ServerConfig.
		if (ServerConfig.isConnType1()) {
			IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEvent(CommonConfig.TrackEvent.personality_frame_contact_tab_search_click));
		} else {
			IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEvent(CommonConfig.TrackEvent.organization_frame_contact_tab_search_click));
		}

		Intent intent = new Intent(activity, SearchAllActivity.class);
		intent.putExtra("exclude", 16);
		activity.startActivity(intent);
		activity.searchBar.setSeachCancleVISIBLE(View.GONE);
	}

	SelectNativePhoneBookSearchListener(SelectNativePhoneBookActivity selectnativephonebookactivity, SearchBarView searchbarview) {
		// SearchBarClickCallback is an inner class of SearchBarView, hence the qualified super
		// call on the given bar.
		searchbarview.super();
		activity = selectnativephonebookactivity;
	}
}
