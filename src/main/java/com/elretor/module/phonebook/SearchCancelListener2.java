/*
 * Cancels search on the add-employee screen when the bar's cancel button is clicked. It empties
 * the search text and hides the cancel button. It then restores the same view state as
 * ClearSearchClickListener: main content and title visible, popup, invite views and result list
 * hidden, keyboard closed.
 */
package com.elretor.module.phonebook;

import android.view.View;

import com.elretor.util.ScreenUtils;
import com.elretor.view.SearchBarView;

class SearchCancelListener2 extends SearchBarView.SearchBarListener {
   final AddEmployeeActivity activity;

   SearchCancelListener2(AddEmployeeActivity activity, SearchBarView searchBarView) {
      // The qualified super call ties this inner SearchBarListener to the given SearchBarView.
      searchBarView.super();
      this.activity = activity;
   }

   public void onCancleSearchClick(View view) {
      this.activity.searching = false;
      this.activity.searchBar.clearSearchText();
      this.activity.searchBar.setSearchMode(false);
      this.activity.searchBar.setSeachCancleVISIBLE(View.GONE);
      this.activity.inviteLayout.setVisibility(View.GONE);
      this.activity.inviteTipLayout.setVisibility(View.GONE);
      this.activity.hidePopView();
      this.activity.searchResultList.setVisibility(View.GONE);
      this.activity.contentView.setVisibility(View.VISIBLE);
      this.activity.showTitle();
      ScreenUtils.hideSoftInput(this.activity);
   }
}
