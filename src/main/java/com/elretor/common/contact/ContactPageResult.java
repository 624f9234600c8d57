package com.elretor.common.contact;

import java.util.List;

/**
 * Result of a paged contact query. getType is fixed at 6 whatever setType stored.
 */
public class ContactPageResult extends BaseContactResult {

    private int total;

    private String name;
    private int page;
    private String cursor;
    private List groups;

    /**
     * This field is package-private, so other classes in this package can read or set it directly
     * without the accessors.
     */
    List contacts;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public int getTotal() {
        return total;
    }

    public String getName() {
        return name;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List getContacts() {
        return contacts;
    }

    public void setContacts(List contacts) {
        this.contacts = contacts;
    }

    public List getGroups() {
        return groups;
    }

    public void setGroups(List groups) {
        this.groups = groups;
    }

    @Override
    public int getType() {
        return 6;
    }

    /** The per-contact results of the request (same as getContacts()). */
    public List getInviteList() {
        return getContacts();
    }

    public List getInviteStatusList() {
        return getContacts();
    }
}
