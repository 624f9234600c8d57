/*
 * Handler for the search bar's cancel button that leaves search mode. It clears the input, hides
 * the cancel button and the search result views, and restores the normal hint. It then re-enables
 * paging, brings back the tabs, title and account view, and hides the soft keyboard.
 */
package com.elretor.module.phonebook;

import android.view.View;

import com.elretor.R;
import com.elretor.util.ScreenUtils;
import com.elretor.view.SearchBarView;

class SearchCancelListener extends SearchBarView.SearchBarListener {
    final AddContactsByPhoneActivity activity;

    SearchCancelListener(AddContactsByPhoneActivity activity, SearchBarView searchBar) {
        // Qualified super call, needed because the listener base is an inner class of the search
        // bar view.
        searchBar.super();
        this.activity = activity;
    }

    @Override
    public void onCancleSearchClick(View v) {
        activity.isSearching = false;
        activity.searchBar.clearInput();
        activity.searchBar.setSearchMode(false);
        activity.searchBar.setSeachCancleVISIBLE(View.GONE);
        activity.singleInviteLayout.setVisibility(View.GONE);
        activity.singleInviteTipLayout.setVisibility(View.GONE);
        activity.middleLayout.setVisibility(View.GONE);
        activity.userPicImage.setVisibility(View.GONE);
        activity.searchBar.setSearchHint(activity.getResources().getString(R.string.add_ed_hint));
        activity.hidePopView();
        activity.searchResultList.setVisibility(View.GONE);
        activity.setViewPagerScrollable(true);
        activity.showTabsAndPager();
        activity.showTitle();
        activity.showImoAccount();
        ScreenUtils.hideSoftInput(activity);
    }
}
