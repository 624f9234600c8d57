/*
 * Result holding two maps; it keeps the base getType, so its type is 0 unless setType is called.
 */
package com.elretor.common.contact;

import java.util.Map;

public class ContactMapResult extends BaseContactResult {
    private Map contacts;
    private Map extras;

    public Map getContacts() {
        return contacts;
    }

    public void setContacts(Map contacts) {
        this.contacts = contacts;
    }

    public Map getExtras() {
        return extras;
    }

    public void setExtras(Map extras) {
        this.extras = extras;
    }
}
