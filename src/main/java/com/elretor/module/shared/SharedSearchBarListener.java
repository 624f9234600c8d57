/*
 * Opens global search when the search bar is tapped. It carries over the share screen's intent
 * extras, then hides the bar's cancel control and resets the bar.
 */
package com.elretor.module.shared;

import android.content.Intent;
import android.view.View;

import com.elretor.module.search.GlobalSearchActivity;
import com.elretor.view.SearchBarView;

class SharedSearchBarListener extends SearchBarView.SearchBarClickCallback {
    final IMOSharedMainActivity activity;

    SharedSearchBarListener(IMOSharedMainActivity activity, SearchBarView searchBarView) {
        // The callback is an inner class of SearchBarView, so the qualified super call ties it to
        // this bar instance.
        searchBarView.super();
        this.activity = activity;
    }

    @Override
    public void onSearchBarClick(View view) {
        Intent intent = new Intent(activity, GlobalSearchActivity.class);
        // Passing the extras on lets the search screen receive the same share content.
        intent.putExtras(activity.getIntent().getExtras());
        activity.startActivity(intent);
        activity.searchBar.setSeachCancleVISIBLE(View.GONE);
        activity.searchBar.reset();
    }
}
