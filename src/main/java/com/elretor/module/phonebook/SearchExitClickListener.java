/*
 * Click handler that exits search mode much like the cancel listener. It resets the flag, hint,
 * pop view and search views, re-enables paging, and shows the title and tabs. Unlike cancel, it
 * keeps the typed input and leaves the cancel button and account view untouched.
 */
package com.elretor.module.phonebook;

import android.view.View;

import com.elretor.R;
import com.elretor.util.ScreenUtils;

class SearchExitClickListener implements View.OnClickListener {
    final AddContactsByPhoneActivity activity;

    SearchExitClickListener(AddContactsByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isSearching = false;
        activity.hidePopView();
        activity.searchBar.setSearchHint(activity.getResources().getString(R.string.add_ed_hint));
        activity.searchBar.setSearchMode(false);
        activity.singleInviteLayout.setVisibility(View.GONE);
        activity.singleInviteTipLayout.setVisibility(View.GONE);
        activity.searchResultList.setVisibility(View.GONE);
        activity.middleLayout.setVisibility(View.GONE);
        activity.userPicImage.setVisibility(View.GONE);
        activity.setViewPagerScrollable(true);
        activity.showTitle();
        activity.showTabsAndPager();
        ScreenUtils.hideSoftInput(activity);
    }
}
