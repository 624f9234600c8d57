/*
 * Search-bar tap handler that puts the add-by-phone screen into search mode. It swaps the hint,
 * sets the searching flag, freezes paging, and hides the title, tabs and account view. It then
 * switches the bar to search mode, updates the pop view, and reports the tap under the personal or
 * organization event depending on connection type.
 */
package com.elretor.module.phonebook;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;
import com.elretor.view.SearchBarView;

class SearchBarClickListener2 extends SearchBarView.SearchBarClickCallback {
    final AddContactsByPhoneActivity activity;

    SearchBarClickListener2(AddContactsByPhoneActivity activity, SearchBarView searchBar) {
        // A qualified superclass constructor call is required because the callback base is an
        // inner class of the search bar view, so each instance is tied to that view.
        searchBar.super();
        this.activity = activity;
    }

    @Override
    public void onSearchBarClick(View v) {
        // Nothing happens once text has been typed or while the activity is finishing, not even
        // the event report.
        if (activity.searchBar.isInputEmpty() && !activity.isFinishing()) {
            activity.searchBar.setSearchHint(activity.getResources().getString(R.string.add_ed_hint2));
            activity.isSearching = true;
            activity.setViewPagerScrollable(false);
            activity.hideTitle();
            activity.hideTabs();
            activity.hideImoAccount();
            activity.searchBar.setSearchMode(true);
            if (activity.searchBar.isInputEmpty()) {

                activity.showPopView();
            } else {
                activity.hidePopView();
            }

            // The connection type picks the event family: the personal event when type 1 is
            // active, the organization event otherwise.
            if (ServerConfig.isConnType1()) {
                IMOApp.getInstance().reportEvent("client_event",
                        AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_contact_tab_in_plus_sign_add_a_contact_search_click));
            } else {
                IMOApp.getInstance().reportEvent("client_event",
                        AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_in_plus_sign_add_a_contact_search_click));
            }
        }
    }
}
