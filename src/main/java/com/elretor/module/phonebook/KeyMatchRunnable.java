/*
 * When run, shows search results for the captured key only if the search bar still holds exactly
 * that key, so results for a key the user has since changed are dropped.
 */
package com.elretor.module.phonebook;

class KeyMatchRunnable implements Runnable {
    final AddEmployeeActivity.InviteResultListener listener;
    final String key;

    KeyMatchRunnable(AddEmployeeActivity.InviteResultListener listener, String key) {
        this.listener = listener;
        this.key = key;
    }

    @Override
    public void run() {
        if (this.key.equals(this.listener.activity.searchBar.getKey())) {
            this.listener.activity.showSearchResult(this.key);
        }
    }
}
