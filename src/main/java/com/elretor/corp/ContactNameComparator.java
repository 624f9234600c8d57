/*
 * Orders contacts by display name, trimmed and compared ignoring case.
 */
package com.elretor.corp;

import com.elretor.module.contact.Contact;

import java.util.Comparator;

class ContactNameComparator implements Comparator {
    final ContactManager owner;

    ContactNameComparator(ContactManager contactManager) {
        this.owner = contactManager;
    }

    public int compare(Object first, Object second) {
        return compareItems((Contact) first, (Contact) second);
    }

    /**
     * A null name counts as empty, so it sorts before any non-empty name; for example " Bob"
     * against "alice" compares "bob" with "alice" and returns a positive value.
     */
    public int compareItems(Contact old, Contact it) {
        String oldName;
        String itName;
        if (old.getDisplayName() != null) {
            oldName = old.getDisplayName().trim();
        } else {
            oldName = "";
        }
        if (it.getDisplayName() != null) {
            itName = it.getDisplayName().trim();
        } else {
            itName = "";
        }
        return oldName.compareToIgnoreCase(itName);
    }
}
