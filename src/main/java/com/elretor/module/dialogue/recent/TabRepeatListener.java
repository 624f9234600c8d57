/*
 * When the bottom tab with id 0 is tapped again, this flips the recent screen to its other segment
 * by checking the opposite radio button and setting the current tab to match. Other tab ids are
 * ignored.
 */
package com.elretor.module.dialogue.recent;

import com.elretor.module.MainActivityGroup;

class TabRepeatListener implements MainActivityGroup.TabRepeatCallback {
    final RecentContactFragment fragment;

    TabRepeatListener(RecentContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabRepeatClick(int id) {
        if (id == 0) {
            if (fragment.leftTabButton.isChecked()) {
                fragment.rightTabButton.setChecked(true);
                fragment.setCurrentTab(RecentContactFragment.ContactTab.eWorkRing);
            } else {
                fragment.leftTabButton.setChecked(true);
                fragment.setCurrentTab(RecentContactFragment.ContactTab.eMsg);
            }
        }
    }
}
