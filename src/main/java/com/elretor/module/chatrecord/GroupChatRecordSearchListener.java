/*
 * Starts a group search for each non-empty key from the search bar. The result list replaces the
 * conversation list and the prompt, the loading footer is re-attached, and the adapter gets the
 * key for highlighting. Any earlier thread is cancelled and interrupted before a new SearchThread
 * starts under a fresh serial. A null or empty key sets isInitialLoad, hides the empty view and
 * restores the prompt and the conversation list.
 */
package com.elretor.module.chatrecord;

import android.view.View;

import com.elretor.task.IdGenerator;
import com.elretor.view.SearchBarView;

class GroupChatRecordSearchListener implements SearchBarView.SearchListener {
   final GroupChatRecordSearchBgActivity activity;

   GroupChatRecordSearchListener(GroupChatRecordSearchBgActivity activity) {
      this.activity = activity;
   }

   @Override public void onSearch(View target, String key) {
      if (key != null && key.length() > 0) {
         activity.searchResultList.setVisibility(View.VISIBLE);
         activity.chatRecordList.setVisibility(View.GONE);
         activity.popView.setVisibility(View.GONE);
         activity.searchResultList.removeFooterView(activity.footerView);
         // Removing first keeps a single footer whether or not an earlier search already took it
         // off.
         activity.searchResultList.addFooterView(activity.footerView, null, true);
         activity.searchResultAdapter.setKeyword(key);
         activity.isInitialLoad = false;
         // A new serial is taken for every search and given to the new thread, tying its results
         // to this key.
         activity.searchSerial = IdGenerator.nextCounter();
         if (activity.searchThread == null) {
            activity.searchThread = activity.new SearchThread(key, activity.searchSerial);
         } else {
            activity.searchThread.setCancelled(true);
            activity.searchThread.interrupt();
            activity.searchThread = null;
            activity.searchThread = activity.new SearchThread(key, activity.searchSerial);
         }
         activity.searchThread.start();
      } else {
         activity.isInitialLoad = true;
         activity.emptyView.setVisibility(View.GONE);
         activity.popView.setVisibility(View.VISIBLE);
         activity.searchResultList.setVisibility(View.GONE);
         activity.chatRecordList.setVisibility(View.VISIBLE);
      }
   }
}
