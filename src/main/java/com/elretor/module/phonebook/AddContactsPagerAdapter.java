/*
 * Pager adapter that serves its pages straight from the activity's fragment list, so page count
 * and page order follow that list. It reads the list again on every call and keeps no copy of its
 * own.
 */
package com.elretor.module.phonebook;

import android.support.v4.app.Fragment;

class AddContactsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    final AddContactsByPhoneActivity activity;

    AddContactsPagerAdapter(AddContactsByPhoneActivity activity, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) activity.fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return activity.fragmentList.size();
    }
}
