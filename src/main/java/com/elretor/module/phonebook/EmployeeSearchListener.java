/*
 * Applies each search-bar keyword to the add-employee screen. A non-empty match list replaces the
 * activity's shared contacts and is shown through searchAdapter in place of the main content. With
 * no match, both lists are hidden, and the screen shows either the invite result for a valid
 * mobile number or the tip state. An empty keyword restores the popup and the main content.
 */
package com.elretor.module.phonebook;

import android.text.TextUtils;
import android.view.View;

import com.elretor.util.AppUtils;
import com.elretor.view.SearchBarView;

import java.util.List;

class EmployeeSearchListener implements SearchBarView.SearchListener {
   final AddEmployeeActivity activity;

   EmployeeSearchListener(AddEmployeeActivity activity) {
      this.activity = activity;
   }

   public void onSearch(View view, String keyword) {
      if(!TextUtils.isEmpty(keyword)) {
         List result = this.activity.searchContacts(keyword);
         if(result != null && !result.isEmpty()) {
            // contacts is cleared first so the list holds only this keyword's matches.
            this.activity.contacts.clear();
            this.activity.contacts.addAll(result);
            this.activity.searchAdapter.setEmployees(this.activity.contacts);
            this.activity.searchResultList.setAdapter(this.activity.searchAdapter);
            this.activity.hidePopView();
            this.activity.contentView.setVisibility(View.GONE);
            this.activity.inviteLayout.setVisibility(View.GONE);
            this.activity.inviteTipLayout.setVisibility(View.GONE);
            this.activity.searchResultList.setVisibility(View.VISIBLE);
         } else {
            // The search adapter is emptied and notified so that matches from a previous keyword
            // are not drawn.
            this.activity.searchAdapter.clearEmployees();
            this.activity.searchAdapter.notifyDataSetChanged();
            this.activity.searchResultList.setVisibility(View.GONE);
            this.activity.contentView.setVisibility(View.GONE);
            this.activity.hidePopView();
            // Only a keyword that passes AppUtils.isMobileNumber is offered as an invite target;
            // anything else gets the tip.
            if(AppUtils.isMobileNumber(keyword)) {
               this.activity.showSearchResult(keyword);
            } else {
               this.activity.showTipState();
            }
         }
      } else {
         this.activity.showPopView();
         this.activity.inviteLayout.setVisibility(View.GONE);
         this.activity.inviteTipLayout.setVisibility(View.GONE);
         this.activity.searchResultList.setVisibility(View.GONE);
         this.activity.contentView.setVisibility(View.VISIBLE);
      }

   }
}
