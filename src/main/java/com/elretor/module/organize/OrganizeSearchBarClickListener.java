/*
 * Opens OrganizeActivity's search when the search bar is clicked.
 */
package com.elretor.module.organize;

import android.view.View;

import com.elretor.view.SearchBarView;

class OrganizeSearchBarClickListener extends SearchBarView.SearchBarClickCallback {
    final OrganizeActivity activity;

    OrganizeSearchBarClickListener(OrganizeActivity activity, SearchBarView searchBarView) {
        // SearchBarClickCallback is an inner class of SearchBarView, so the enclosing bar has to
        // be supplied to its constructor.
        searchBarView.super();
        this.activity = activity;
    }

    @Override
    public void onSearchBarClick(View v) {
        activity.showSearch();
    }
}
