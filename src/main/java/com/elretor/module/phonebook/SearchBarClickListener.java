/*
 * Search-bar callback that reports an event and opens SearchContactByPhoneNumberActivity with fade
 * animations for opening and closing. It then hides the bar's cancel control.
 */
package com.elretor.module.phonebook;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.SearchBarView;

class SearchBarClickListener extends SearchBarView.SearchBarClickCallback {

	final AddMayKnowContactFragment fragment;
	SearchBarClickListener(AddMayKnowContactFragment fragment, SearchBarView searchBar) {
		// SearchBarClickCallback is an inner class of SearchBarView, so construction binds through
		// the given bar instance.
		searchBar.super();
		this.fragment = fragment;
	}
	
	@Override
	public void onSearchBarClick(View v) {
		IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_add_a_new_contact_search_click));
		Intent intent = new Intent(fragment.getActivity(),SearchContactByPhoneNumberActivity.class);
		// Four animation resource ids go in as extras, presumably read by the opened activity for
		// its start and finish transitions.
		intent.putExtra("start_enterAnim", R.anim.fade_in);
		intent.putExtra("start_exitAnim", R.anim.fade_out);
		intent.putExtra("finish_enterAnim", R.anim.fade_in);
		intent.putExtra("finish_exitAnim", R.anim.fade_out);
		fragment.startActivity(intent);
		fragment.searchBar.setSeachCancleVISIBLE(View.GONE);
	}

}
