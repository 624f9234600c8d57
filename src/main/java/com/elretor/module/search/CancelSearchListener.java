/*
 * Closes the search screen from the search bar's cancel button, finishing the activity with a fade
 * transition.
 */
package com.elretor.module.search;

import android.view.View;

import com.elretor.R;
import com.elretor.view.SearchBarView;

class CancelSearchListener extends SearchBarView.SearchBarListener {
    final SearchAllActivity activity;

    CancelSearchListener(SearchAllActivity activity, SearchBarView bar) {
        // SearchBarListener is an inner class, so it needs an enclosing bar instance.
        bar.super();
        this.activity = activity;
    }

    @Override
    public void onCancleSearchClick(View cancel) {
        activity.finish();
        activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);

    }


}
