/*
 * Search bar click callback that hides the title bar, turns on search mode, and shows pop_view
 * only while the input is empty.
 */
package com.elretor.module.location;

import android.view.View;

import com.elretor.view.SearchBarView;

class PoiSearchBarClickListener extends SearchBarView.SearchBarClickCallback {
    final PickLocationWithPoiSearchActivity activity;

    PoiSearchBarClickListener(PickLocationWithPoiSearchActivity pickLocationWithPoiSearchActivity, SearchBarView searchBarView) {
        // A qualified super call is needed because SearchBarClickCallback is an inner class of
        // SearchBarView; the given bar is its enclosing instance.
        searchBarView.super();
        this.activity = pickLocationWithPoiSearchActivity;
    }

    @Override
    public void onSearchBarClick(View v) {
        activity.titleBar.setVisibility(View.GONE);
        activity.sv.setSearchMode(true);
        if (activity.sv.isInputEmpty()) {
            activity.pop_view.setVisibility(View.VISIBLE);
        } else {
            activity.pop_view.setVisibility(View.GONE);
        }
    }
}
