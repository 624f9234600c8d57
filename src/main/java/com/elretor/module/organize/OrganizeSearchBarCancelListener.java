/*
 * Hides the activity's search view when the search bar's cancel control is clicked.
 */
package com.elretor.module.organize;

import android.view.View;

import com.elretor.view.SearchBarView;

/**
 * Search bar callback listener
 * 
 */
class OrganizeSearchBarCancelListener extends SearchBarView.SearchBarListener {
    final OrganizeActivity activity;

    OrganizeSearchBarCancelListener(OrganizeActivity activity, SearchBarView searchBarView) {
        // The parent is an inner class of SearchBarView, so its constructor needs that outer
        // instance, passed with this qualified super call.
        searchBarView.super();
        this.activity = activity;
    }

    @Override
    public void onCancleSearchClick(View view) {
        activity.hideSearch();
    }
}
