/*
 * Runnable that refreshes the phone book fragment's count badge by calling updateCountBadge when
 * it runs.
 */
package com.elretor.module.phonebook;

class PhoneBookRefreshRunnable implements Runnable {

    final PhoneBookFragment fragment;

    PhoneBookRefreshRunnable(PhoneBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateCountBadge();
    }
}
