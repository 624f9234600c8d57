/*
 * Closes the group search screen when the search bar's cancel control is tapped. The qualified
 * searchBar.super() call is required because SearchBarListener is an inner class of SearchBarView.
 */
package com.elretor.module.chatrecord;

import android.view.View;

import com.elretor.view.SearchBarView;

class GroupChatRecordCancelListener extends SearchBarView.SearchBarListener {
   final GroupChatRecordSearchBgActivity activity;

   GroupChatRecordCancelListener(GroupChatRecordSearchBgActivity activity,
                                 SearchBarView searchBar) {
      searchBar.super();
      this.activity = activity;
   }

   @Override public void onCancleSearchClick(View searchCancleView) {
      activity.finish();
   }
}
