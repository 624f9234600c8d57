/*
 * Closes the search screen when the user taps the layout shown for an empty search result.
 */
package com.elretor.module.organize;

import android.view.View;

class SearchNothingClickListener implements View.OnClickListener {
    final SearchOrganizeActivity activity;

    SearchNothingClickListener(SearchOrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
