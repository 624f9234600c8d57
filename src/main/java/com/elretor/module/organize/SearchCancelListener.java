/*
 * Closes SearchOrganizeActivity with a fast fade when the search bar's cancel is clicked.
 */
package com.elretor.module.organize;

import android.view.View;

import com.elretor.R;
import com.elretor.view.SearchBarView;

class SearchCancelListener extends SearchBarView.SearchBarListener {
    final SearchOrganizeActivity activity;

    SearchCancelListener(SearchOrganizeActivity activity, SearchBarView searchBarView) {
        // SearchBarListener is an inner class of SearchBarView, so the bar is passed as the
        // enclosing instance.
        searchBarView.super();
        this.activity = activity;
    }

    @Override
    public void onCancleSearchClick(View v) {
        activity.finish();
        // Called right after finish so that this fade replaces the default exit animation.
        activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);
    }
}
