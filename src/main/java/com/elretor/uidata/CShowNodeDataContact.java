/*
 * Adapts a local address-book Contact to INodeData, reading the id, display name and short pinyin
 * from it.
 */
package com.elretor.uidata;

import android.os.Bundle;

import com.elretor.module.contacts.Contact;

public class CShowNodeDataContact implements INodeData{
    private Contact mContact;

    public CShowNodeDataContact(Contact c){
        mContact = c;
    }
    @Override
    public int getId() {
        // The id comes from the contact's uid, so the contact must be non-null.
        return mContact.getUid();
    }

    @Override
    public String getName() {
        return mContact.getShowName();
    }

    @Override
    public boolean isLeaf() {
        // Always reported as non-leaf, and toBundle below always returns null.
        return false;
    }

    @Override
    public Bundle toBundle() {
        return null;
    }

    public Contact getContact() {
        return mContact;
    }

    public void setContact(Contact contact) {
        mContact = contact;
    }

    @Override
    public String getSimplePY() {
        return mContact.getSimplePY();
    }
}
