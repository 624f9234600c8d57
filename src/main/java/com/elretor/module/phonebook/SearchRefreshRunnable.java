/*
 * Refreshes the phone search screen's search bar when run.
 */
package com.elretor.module.phonebook;

class SearchRefreshRunnable implements Runnable {
    final SearchContactByPhoneNumberActivity activity;

    SearchRefreshRunnable(SearchContactByPhoneNumberActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.searchBar.refresh();
    }
}
