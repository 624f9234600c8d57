/*
 * Orders UserNode items by a name key, ignoring case, for OrganizeActivity. The key is the
 * contact's display name when the contact manager finds the id, and otherwise the node's simple
 * pinyin.
 */
package com.elretor.module.organize;

import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;
import com.elretor.orgtree.UserNode;

import java.util.Comparator;

class ContactNameComparator implements Comparator {
    final OrganizeActivity activity;

    ContactNameComparator(OrganizeActivity activity) {
        this.activity = activity;
    }

    /**
     * Raw Comparator: any element that is not a UserNode throws ClassCastException here.
     */
    @Override
    public int compare(Object a, Object b) {
        return this.compareByDisplayName((UserNode) a, (UserNode) b);
    }

    public int compareByDisplayName(UserNode a, UserNode b) {
        String fc = a.getSimplePinyin();
        Contact contact = IMOApp.getInstance().getContactManager().findContact(a.getId());
        if (contact != null) {
            fc = contact.getDisplayName();
        }

        String sc = b.getSimplePinyin();
        contact = IMOApp.getInstance().getContactManager().findContact(b.getId());
        if (contact != null) {
            sc = contact.getDisplayName();
        }

        // A missing name compares as the empty string and sorts first. For example, pinyin "zs"
        // against the display name "Alice" gives a positive result, so Alice sorts first.
        if (fc == null) {
            fc = "";
        }

        if (sc == null) {
            sc = "";
        }

        return fc.compareToIgnoreCase(sc);
    }
}
