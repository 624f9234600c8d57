/*
 * Click listener that makes the search bar's edit field show its cursor again when clicked.
 */
package com.elretor.view;

import android.view.View;

class SearchFocusListener implements android.view.View.OnClickListener {

    final SearchBarView searchBar;

    SearchFocusListener(SearchBarView searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public void onClick(View view) {
        searchBar.searchEdit.setCursorVisible(true);
    }
}
