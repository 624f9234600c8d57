/*
 * Scrolls the contact list to the section for the letter touched on the side bar.
 */
package com.elretor.module.phonebook.companybook;

import com.elretor.view.SideBar;

class SideBarListener implements SideBar.OnTouchingLetterChangedListener {
    final InviteColleaguesFromContactsActivity activity;

    SideBarListener(InviteColleaguesFromContactsActivity inviteColleaguesFromContactsActivity) {
        this.activity = inviteColleaguesFromContactsActivity;
    }

    public void onTouchingLetterChanged(String label) {
        // Labels are lowercased to match the keys of labelIndexMap, so "A" finds the "a" section.
        String letter = label.toLowerCase();
        // The special search label scrolls to the top. Letters with no map entry leave the list
        // where it is.
        if (letter.equals("\ud83d\udd0d")) {
            this.activity.inviteListView.setSelection(0);
            return;
        }
        Integer num = (Integer) this.activity.labelIndexMap.get(letter);
        if (num != null) {
            this.activity.inviteListView.setSelection(num.intValue());
        }
    }
}
