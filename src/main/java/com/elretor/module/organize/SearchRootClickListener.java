/*
 * Closes the search screen when a click reaches the root layout of SearchOrganizeActivity.
 */
package com.elretor.module.organize;

import android.view.View;

class SearchRootClickListener implements View.OnClickListener {
    final SearchOrganizeActivity activity;

    SearchRootClickListener(SearchOrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
