/*
 * When the bottom bar's group tab is clicked again, this toggles the phone book between its
 * personal and company tabs; repeat clicks on any other tab do nothing.
 */
package com.elretor.module.phonebook;

import com.elretor.corp.BottomBarCounts;
import com.elretor.module.MainActivityGroup;

//重复点击tab切换
class PhoneBookTabRepeatListener implements MainActivityGroup.TabRepeatCallback {

    final PhoneBookFragment fragment;

    PhoneBookTabRepeatListener(PhoneBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabRepeatClick(int buttonId) {
        if (buttonId == BottomBarCounts.TYPE_GROUP) {
            if (fragment.personalTab.isChecked()) {
                fragment.companyTab.setChecked(true);
            } else {
                fragment.personalTab.setChecked(true);
            }
        }
    }
}
