/*
 * Opens the organization search screen when the search bar is tapped, then hides the bar's cancel
 * control. SearchBarClickCallback is an inner class of SearchBarView, so the qualified super call
 * binds this callback to the given bar.
 */
package com.elretor.module.phonebook.companybook;

import android.content.Intent;
import android.view.View;

import com.elretor.module.organize.SearchOrganizeActivity;
import com.elretor.view.SearchBarView;

class CorpTreeSearchBarListener extends SearchBarView.SearchBarClickCallback {
    final CorpTreeFragment fragment;

    CorpTreeSearchBarListener(CorpTreeFragment fragment, SearchBarView searchBarView) {
        searchBarView.super();
        this.fragment = fragment;
    }

    @Override
    public void onSearchBarClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), SearchOrganizeActivity.class);
        this.fragment.startActivity(intent);
        this.fragment.searchBar.setSeachCancleVISIBLE(View.GONE);
    }
}
