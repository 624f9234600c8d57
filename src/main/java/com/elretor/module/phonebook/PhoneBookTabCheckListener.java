/*
 * Whenever the radio group's checked button changes, this asks the phone book fragment to switch
 * fragments; the checked id itself is ignored.
 */
package com.elretor.module.phonebook;

import android.widget.RadioGroup;

class PhoneBookTabCheckListener implements RadioGroup.OnCheckedChangeListener {

    final PhoneBookFragment fragment;

    PhoneBookTabCheckListener(PhoneBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        fragment.switchFragment();
    }
}
