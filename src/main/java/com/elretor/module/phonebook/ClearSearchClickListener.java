/*
 * Leaves search mode on the add-employee screen. It hides the popup, invite views and result list,
 * shows the main content and title again, and closes the soft keyboard. Unlike
 * SearchCancelListener2, it does not clear the text typed in the search bar.
 */
package com.elretor.module.phonebook;

import android.view.View;

import com.elretor.util.ScreenUtils;

class ClearSearchClickListener implements android.view.View.OnClickListener {
   final AddEmployeeActivity activity;

   ClearSearchClickListener(AddEmployeeActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.searching = false;
      this.activity.hidePopView();
      this.activity.searchBar.setSearchMode(false);
      this.activity.inviteLayout.setVisibility(View.GONE);
      this.activity.inviteTipLayout.setVisibility(View.GONE);
      this.activity.searchResultList.setVisibility(View.GONE);
      this.activity.contentView.setVisibility(View.VISIBLE);
      this.activity.showTitle();
      ScreenUtils.hideSoftInput(this.activity);
   }
}
