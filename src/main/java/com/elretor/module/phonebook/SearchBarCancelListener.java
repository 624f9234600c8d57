/*
 * Closes the phone search screen with a fast fade when the search bar's cancel is tapped.
 */
package com.elretor.module.phonebook;

import android.view.View;

import com.elretor.R;
import com.elretor.view.SearchBarView;

class SearchBarCancelListener extends SearchBarView.SearchBarListener {
    final SearchContactByPhoneNumberActivity activity;

    SearchBarCancelListener(SearchContactByPhoneNumberActivity activity, SearchBarView searchBarView) {
        // SearchBarListener is an inner class of SearchBarView, so its constructor must be called
        // on a SearchBarView instance.
        searchBarView.super();
        this.activity = activity;
    }

    public void onCancleSearchClick(View v) {
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);
    }
}
