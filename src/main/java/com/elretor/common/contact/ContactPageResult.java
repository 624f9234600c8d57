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

    /* An invite by numbers (corp.InviteRequest) keeps its item in the page fields: contacts hold
       the numbers asked, cursor the last item's number, total its uid, page its result code. */

    /** The numbers the request asked about. */
    public List getNumbers() {
        return getContacts();
    }

    /** The number as the server gave it back. */
    public String getDisplayNumber() {
        return getCursor();
    }

    /** The uid the number belongs to (0 when it is no user). */
    public int getUid() {
        return getTotal();
    }

    /** The server's result code for the number. */
    public int getResultCode() {
        return getPage();
    }

    /** The per-contact results of the request (same as getContacts()). */
    public List getInviteList() {
        return getContacts();
    }

    public List getInviteStatusList() {
        return getGroups();
    }
}
