/*
 * Enters search mode when the add-employee search bar is tapped while its text is empty and the
 * activity is not finishing. It sets the searching flag, hides the title, switches the bar's mode
 * and shows the popup.
 */
package com.elretor.module.phonebook;

import android.view.View;

import com.elretor.view.SearchBarView;

class SearchBarClickListener3 extends SearchBarView.SearchBarClickCallback {
   final AddEmployeeActivity activity;

   SearchBarClickListener3(AddEmployeeActivity activity, SearchBarView searchBarView) {
      // The qualified super call binds this inner-class callback to its enclosing SearchBarView
      // instance.
      searchBarView.super();
      this.activity = activity;
   }

   public void onSearchBarClick(View view) {
      if(this.activity.searchBar.isSearchTextEmpty() && !this.activity.isFinishing()) {
         this.activity.searching = true;
         this.activity.hideTitle();
         this.activity.searchBar.setSearchMode(true);
         if(this.activity.searchBar.isSearchTextEmpty()) {
            this.activity.showPopView();
         } else {
            this.activity.hidePopView();
         }
      }

   }
}
