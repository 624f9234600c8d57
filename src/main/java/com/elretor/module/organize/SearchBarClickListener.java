/*
 * Click handler for the search bar in SearchOrganizeActivity; its onClick is empty, so clicks have
 * no effect.
 */
package com.elretor.module.organize;

import android.view.View;

class SearchBarClickListener implements View.OnClickListener {
    final SearchOrganizeActivity activity;

    SearchBarClickListener(SearchOrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
