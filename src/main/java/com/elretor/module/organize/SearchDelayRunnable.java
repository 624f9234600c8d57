/*
 * Focuses the search bar's input; SearchOrganizeActivity posts it 100 ms after installing its
 * views.
 */
package com.elretor.module.organize;

class SearchDelayRunnable implements Runnable {
    final SearchOrganizeActivity activity;

    SearchDelayRunnable(SearchOrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.searchBar.setSearchFocused(true);
    }
}
