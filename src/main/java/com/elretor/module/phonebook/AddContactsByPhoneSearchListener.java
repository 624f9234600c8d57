/*
 * Turns each search-bar keyword into a contact search on the add-by-phone activity and sets which
 * of that activity's views are visible. A non-empty match list replaces the activity's shared
 * contacts list and is shown in the result list. No match clears the adapter and leads to either
 * the unregistered-number view or the invite tip. An empty keyword brings back the popup. The
 * listener keeps no state of its own and reads and writes the activity's fields directly.
 */
package com.elretor.module.phonebook;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.elretor.view.SearchBarView;

import java.util.List;

/**
 * Switches the add-by-phone screen between the popup, the result list and the single-invite views
 * as the keyword changes.
 */
class AddContactsByPhoneSearchListener implements SearchBarView.SearchListener {
   final AddContactsByPhoneActivity activity;

   AddContactsByPhoneSearchListener(AddContactsByPhoneActivity activity) {
      this.activity = activity;
   }

   public void onSearch(View view, String keyword) {
      if(!TextUtils.isEmpty(keyword)) {
         List result = this.activity.searchContacts(keyword);
         if(result != null && !result.isEmpty()) {
            // contacts is cleared before addAll so the list holds only this keyword's matches and
            // none left from the previous keyword.
            this.activity.contacts.clear();
            this.activity.contacts.addAll(result);
            this.activity.adapter.setItems(this.activity.contacts);
            this.activity.searchResultList.setAdapter(this.activity.adapter);
            this.activity.hidePopView();
            this.activity.hideTabsAndPager();
            this.activity.singleInviteLayout.setVisibility(View.GONE);
            this.activity.singleInviteTipLayout.setVisibility(View.GONE);
            this.activity.searchResultList.setVisibility(View.VISIBLE);
         } else {
            this.activity.adapter.clear();
            this.activity.adapter.notifyDataSetChanged();
            this.activity.searchResultList.setVisibility(View.GONE);
            this.activity.refreshCurrentFragment();
            this.activity.hidePopView();
            this.activity.hideTabsAndPager();
            // An e-mail address or a full-length number can be invited directly
            if(keyword.contains("@")) {
               if(keyword.endsWith("@")) {
                  this.activity.showSingleInviteTip();
               } else {
                  this.activity.showUnregisteredNumber(keyword);
               }
            } else if(keyword.length() >= 11 && Patterns.PHONE.matcher(keyword).matches()) {
               this.activity.showUnregisteredNumber(keyword);
            } else {
               this.activity.showSingleInviteTip();
            }
         }
      } else {
         this.activity.showPopView();
         this.activity.singleInviteLayout.setVisibility(View.GONE);
         this.activity.singleInviteTipLayout.setVisibility(View.GONE);
         this.activity.searchResultList.setVisibility(View.GONE);
      }

   }
}
