package com.elretor.module.phonebook;

import android.support.v4.app.Fragment;

class AddContactsPagerAdapter extends android.support.v4.app.t {
    final AddContactsByPhoneActivity activity;

    AddContactsPagerAdapter(AddContactsByPhoneActivity activity, android.support.v4.app.n fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment a(int position) {
        return activity.fragmentList.get(position);
    }

    @Override
    public int b() {
        return activity.fragmentList.size();
    }
}
